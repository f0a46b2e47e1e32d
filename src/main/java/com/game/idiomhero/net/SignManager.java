/*
 * Singleton facade that turns game actions into SignService calls created through NetHandler. Each
 * method sends the auth token and usually the current Unix time in seconds as _ts. It subscribes
 * on the io scheduler and delivers results on the Android main thread through a CallbackObserver
 * that forwards to the caller's ResultCallback. When SignInterceptor handles a request, it signs
 * the _ts passed here rather than generating its own.
 */
package com.game.idiomhero.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.game.idiomhero.model.AnswerCoinInfo;
import com.game.idiomhero.model.AwardChipsInfo;
import com.game.idiomhero.model.ChipInfo2;
import com.game.idiomhero.model.CouponResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance. The
     * class has no other fields, so any instance behaves the same.
     */
    private static volatile SignManager instance;

    public static SignManager getInstance() {
        if (instance == null) {
            synchronized (SignManager.class) {
                if (instance == null) {
                    instance = new SignManager();
                }
            }
        }
        return instance;
    }

    public static String getToken() {
        return AccountUtil.getAuthToken();
    }

    public interface ResultCallback<T> {
        void onNext(T t);

        void onError(Throwable error);
    }

    /**
     * Adapts an rx Observer to ResultCallback: each value goes to onNext, and errors print their
     * stack trace and are then forwarded. Completion is ignored, so the callback gets no end
     * signal after its last value.
     */
    static class CallbackObserver<T> implements Observer<T> {

        ResultCallback<T> callback;

        public CallbackObserver(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            callback.onError(e);
        }

        @Override
        public void onNext(T t) {
            callback.onNext(t);
        }
    }


    /**
     * Two chained requests: finish_fight with api_version v3.5 first, then get_fight_reward with
     * the same body and the model string as api_version. The second request is made only when the
     * first reply succeeds and its data reports success; otherwise the callback gets onError
     * carrying the server's msg.
     */
    public Subscription passLevelWithReward(final int level, final String model, final ResultCallback<ApiResponse<ChipInfo2>> callback) {
        long ts = System.currentTimeMillis() / 1000;
        // This body is shared by both requests, so it is final and captured by the Func1 below.
        final Map<String, Object> map = new HashMap<>();
        map.put("game_type", "idiom_master");
        map.put("mission", level);

        return NetHandler
                .createService(SignService.class)
                .passLevelNotReward(getToken(), ts, "v3.5", map)
                .flatMap(new Func1<ApiResponse<CouponResult>, Observable<ApiResponse<ChipInfo2>>>() {
                    @Override
                    public Observable<ApiResponse<ChipInfo2>> call(ApiResponse<CouponResult> result) {
                        return checkPassLevel(result);
                    }

                    public Observable<ApiResponse<ChipInfo2>> checkPassLevel(ApiResponse<CouponResult> result) {

                        if (result.isSuccess() && result.data != null && result.data.success) {
                            // A fresh timestamp is taken because this request goes out only after
                            // the first reply arrives.
                            long ts = System.currentTimeMillis() / 1000;
                            return NetHandler.createService(SignService.class)
                                    .passGameReward(getToken(), ts, map, model);
                        } else {
                            return Observable.error(new Throwable("api access failed, error message:" + result.msg));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * Same finish_fight call with api_version v3.6, and the raw CouponResult reply reaches the
     * callback whatever its code.
     */
    public Subscription passLevelNoReward(final int level, final ResultCallback<ApiResponse<CouponResult>> callback) {

        long ts = System.currentTimeMillis() / 1000;
        final Map<String, Object> map = new HashMap<>();
        map.put("game_type", "idiom_master");
        map.put("mission", level);

        return NetHandler
                .createService(SignService.class)
                .passLevelNotReward(getToken(), ts, "v3.6", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }



    public Subscription getFightReward(final int level, final int tag, final String model, final ResultCallback<ApiResponse<ChipInfo2>> callback) {

        long ts = System.currentTimeMillis() / 1000;
        final Map<String, Object> map = new HashMap<>();
        map.put("game_type", "idiom_master");
        map.put("mission", level);
        map.put("tag", tag);

        return NetHandler
                .createService(SignService.class)
                .getUserFightReward(getToken(), ts, map, model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }


    /**
     * No _ts is sent, since user_profile is a GET request and is not in the signed path set.
     */
    public Subscription refreshCoinInfo2(final ResultCallback<ApiResponse<UserProfile>> callback) {
        return NetHandler.createService(SignService.class)
                .refreshCoinInfo(getToken(), "v2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * The caller's map becomes the body unchanged, and api_version is passed as the integer 1.
     */
    public Subscription awardChips2(final Map<String, Object> map, final ResultCallback<ApiResponse<AwardChipsInfo>> callback) {
        long ts = System.currentTimeMillis() / 1000;
        return NetHandler.createService(SignService.class)
                .awardChips(getToken(), ts, 1, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * This method unwraps the reply: only code 2000 with non-null data reaches onNext, as the
     * AnswerCoinInfo itself. Anything else becomes an error carrying the server's msg.
     */
    public Subscription getShowCoin(final ResultCallback<AnswerCoinInfo> callback) {
        return NetHandler.createService(SignService.class)
                .getShowCoinInfo(getToken(), "in_game_bubble_red_packet", "v3.5")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ApiResponse<AnswerCoinInfo>, Observable<AnswerCoinInfo>>() {
                    @Override
                    public Observable<AnswerCoinInfo> call(ApiResponse<AnswerCoinInfo> result) {
                        return checkCoinInfo(result);
                    }

                    public Observable<AnswerCoinInfo> checkCoinInfo(ApiResponse<AnswerCoinInfo> result) {

                        if (result.code == 2000 && result.data != null) {
                            return Observable.just(result.data);
                        } else {
                            return Observable.error(new Throwable("api access failed, because " + result.msg));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    public Subscription sendCoins2(final Map<String, Object> map, final ResultCallback<ApiResponse<SendCoins>> callback) {

        // A tag key routes the call to send_user_coins, which takes no _ts. Without tag,
        // send_coins is called with a timestamp taken here. Both use v3.5 and send the caller's
        // map as the body.
        if (map.containsKey("tag")) {
            return NetHandler.createService(SignService.class)
                    .sendUserCoins(AccountUtil.getAuthToken(), "v3.5", map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<>(callback));

        } else {
            long ts = System.currentTimeMillis() / 1000;
            return NetHandler.createService(SignService.class)
                    .sendCoins(AccountUtil.getAuthToken(), ts, map, "v3.5")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<>(callback));
        }
    }
}
