/*
 * Keeps reward ads preloaded for five ad slots by asking a CacheRewardAdPresenter for a reward ad
 * at once and then every 25 minutes. Each slot has its own start method and its own pair of static
 * fields: a presenter created on the first start, and a CompositeSubscription holding the running
 * timer. Calling a start method again clears that slot's old timer before subscribing a new one,
 * so at most one timer per slot runs. The presenter's request runs on the main thread.
 */
package com.daltedex.module_pixelpaint.common;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.CacheRewardAdPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CacheTuUtil {
    private static final String TAG = "CacheTuUtil";

    /**
     * 25 * 60 * 1000 = 1,500,000 ms, which is 25 minutes; the int product fits before it widens to
     * long.
     */
    private static final long INTERVAL = 25 * 60 * 1000;

    /**
     * One presenter and one composite per slot; the number suffix matches the offset that
     * Constants adds to MATRIX_TU_PREFIX for the AD_CACHE_TU_* id the slot uses.
     */
    private static CacheRewardAdPresenter cacheRewardAdPresenter115;
    private static CompositeSubscription compositeSubscription115 = null;
    private static CacheRewardAdPresenter cacheRewardAdPresenter124;
    private static CompositeSubscription compositeSubscription124 = null;
    private static CacheRewardAdPresenter cacheRewardAdPresenter125;
    private static CompositeSubscription compositeSubscription125 = null;
    private static CacheRewardAdPresenter cacheRewardAdPresenter143;
    private static CompositeSubscription compositeSubscription143 = null;
    private static CacheRewardAdPresenter cacheRewardAdPresenter144;
    private static CompositeSubscription compositeSubscription144 = null;

    /**
     * A null context returns before anything else, so a timer already running for this slot keeps
     * going.
     */
    public static void startCacheTu115(Context context) {
        if (context == null) {
            return;
        }
        // Restart example: a call at minute 10 after one at minute 0 clears the first timer, and
        // the new one fires at once, so requests fall at 0, 10, 35, 60 rather than also at 25.
        if (compositeSubscription115 != null) {
            // clear() unsubscribes the old timer but leaves the composite usable, whereas
            // unsubscribe() would make every later add() unsubscribe the new timer at once.
            compositeSubscription115.clear();
        }
        // Built once with the first non-null context and then reused; contexts passed to later
        // calls don't reach it.
        if (cacheRewardAdPresenter115 == null) {
            cacheRewardAdPresenter115 = new CacheRewardAdPresenter(context, Constants.AD_CACHE_TU_115);
        }

        TLog.i(TAG, "startCacheTu - " + Constants.AD_CACHE_TU_115);
        // interval(0, ...) emits its first tick with no delay, then one every INTERVAL on RxJava's
        // computation scheduler; observeOn moves each tick to the main thread before onNext runs.
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Observable.interval itself never errors, but if onNext throws, the
                    // subscriber wrapper delivers the exception here and unsubscribes. The slot's
                    // timer then stays stopped until this start method is called again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // aLong is the tick count (0, 1, 2, ...) and is not used.
                        TLog.i(TAG, "request cache tu - " + Constants.AD_CACHE_TU_115);
                        cacheRewardAdPresenter115.requestRewardAD(null);
                    }
                });
        // The composite is created after the first subscription, so on a first call the clear
        // above is skipped.
        if (compositeSubscription115 == null) {
            compositeSubscription115 = new CompositeSubscription();
        }
        compositeSubscription115.add(subscription);
    }

    /**
     * Same steps as startCacheTu115 for slot AD_CACHE_TU_124, using its own presenter and
     * composite.
     */
    public static void startCacheTu124(Context context) {
        if (context == null) {
            return;
        }
        if (compositeSubscription124 != null) {
            compositeSubscription124.clear();
        }
        if (cacheRewardAdPresenter124 == null) {
            cacheRewardAdPresenter124 = new CacheRewardAdPresenter(context, Constants.AD_CACHE_TU_124);
        }

        TLog.i(TAG, "startCacheTu - " + Constants.AD_CACHE_TU_124);
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - " + Constants.AD_CACHE_TU_124);
                        cacheRewardAdPresenter124.requestRewardAD(null);
                    }
                });
        if (compositeSubscription124 == null) {
            compositeSubscription124 = new CompositeSubscription();
        }
        compositeSubscription124.add(subscription);
    }
    /**
     * Same steps as startCacheTu115 for slot AD_CACHE_TU_125, using its own presenter and
     * composite.
     */
    public static void startCacheTu125(Context context) {
        if (context == null) {
            return;
        }
        if (compositeSubscription125 != null) {
            compositeSubscription125.clear();
        }
        if (cacheRewardAdPresenter125 == null) {
            cacheRewardAdPresenter125 = new CacheRewardAdPresenter(context, Constants.AD_CACHE_TU_125);
        }

        TLog.i(TAG, "startCacheTu - " + Constants.AD_CACHE_TU_125);
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - " + Constants.AD_CACHE_TU_125);
                        cacheRewardAdPresenter125.requestRewardAD(null);
                    }
                });
        if (compositeSubscription125 == null) {
            compositeSubscription125 = new CompositeSubscription();
        }
        compositeSubscription125.add(subscription);
    }

    /**
     * Same steps as startCacheTu115 for slot AD_CACHE_TU_143, using its own presenter and
     * composite.
     */
    public static void startCacheTu143(Context context) {
        if (context == null) {
            return;
        }
        if (compositeSubscription143 != null) {
            compositeSubscription143.clear();
        }
        if (cacheRewardAdPresenter143 == null) {
            cacheRewardAdPresenter143 = new CacheRewardAdPresenter(context, Constants.AD_CACHE_TU_143);
        }

        TLog.i(TAG, "startCacheTu - " + Constants.AD_CACHE_TU_143);
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - " + Constants.AD_CACHE_TU_143);
                        cacheRewardAdPresenter143.requestRewardAD(null);
                    }
                });
        if (compositeSubscription143 == null) {
            compositeSubscription143 = new CompositeSubscription();
        }
        compositeSubscription143.add(subscription);
    }

    /**
     * Same steps as startCacheTu115 for slot AD_CACHE_TU_144, using its own presenter and
     * composite.
     */
    public static void startCacheTu144(Context context) {
        if (context == null) {
            return;
        }
        if (compositeSubscription144 != null) {
            compositeSubscription144.clear();
        }
        if (cacheRewardAdPresenter144 == null) {
            cacheRewardAdPresenter144 = new CacheRewardAdPresenter(context, Constants.AD_CACHE_TU_144);
        }

        TLog.i(TAG, "startCacheTu - " + Constants.AD_CACHE_TU_144);
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - " + Constants.AD_CACHE_TU_144);
                        cacheRewardAdPresenter144.requestRewardAD(null);
                    }
                });
        if (compositeSubscription144 == null) {
            compositeSubscription144 = new CompositeSubscription();
        }
        compositeSubscription144.add(subscription);
    }
}
