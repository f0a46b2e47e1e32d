/*
 * Provides a single lazily created object that wraps the GameCenterService requests. Most methods
 * build a parameter map, create the service through NetHandler, run the call on Schedulers.io(),
 * deliver results on the Android main thread and pass them to an ObserverCallBack through
 * HttpsObserver. Each method returns the Subscription so the caller can unsubscribe. sendCoins
 * instead hands its parameters to SignManager.sendCoins2 with that manager's own callback type.
 */
package com.daltedex.smartdialer.gamecenter.net;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.HomeBoxInfo;
import com.daltedex.smartdialer.gamecenter.model.OfflineRewardConfigBean;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetApiManager {


    public static String getAuthToken() {
        return AccountUtil.getAuthToken();

    }

    /**
     * volatile is needed for the double-checked locking below. Without it, another thread could
     * see a non-null reference before the constructor has finished.
     */
    private static volatile NetApiManager instance;

    public static NetApiManager getInstance() {

        // The first check skips the lock once the instance exists. The second check, made inside
        // the lock, lets only one of two racing threads create the instance.
        if (instance == null) {
            synchronized (NetApiManager.class) {
                if (instance == null) {
                    instance = new NetApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Has no completion callback, so a caller learns of success only through onNext.
     */
    public interface ObserverCallBack<T> {
        void onNext(T t);

        void onError(Throwable t);
    }

    /**
     * Adapts an RxJava Observer to ObserverCallBack. onCompleted is ignored, and onError prints
     * the stack trace before passing the error on. Each request gets a new instance that wraps the
     * caller's callback.
     */
    static class HttpsObserver<T> implements Observer<T> {

        ObserverCallBack<T> tObserverCallBack;

        public HttpsObserver(ObserverCallBack<T> tObserverCallBack) {
            this.tObserverCallBack = tObserverCallBack;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            tObserverCallBack.onError(e);
        }

        @Override
        public void onNext(T t) {
            tObserverCallBack.onNext(t);
        }
    }

    /**
     * A type of "coin" sends an ez_upgrade coin request with a timestamp in seconds and version
     * "v3.5". Any other type, null included, sends a tagged coupon request with source 35 and the
     * tag stored under key_upgrade_apk_tag, which is -1 when unset. The from argument is sent as
     * old_channel_code and to as old_app_version.
     */
    public Subscription fetchUpgradeReward(String type, String from, String to, ObserverCallBack<BaseResponse<SendCoins>> observer) {
        Map<String, Object> params = new HashMap<>();
        // Both branches send this fixed app_version.
        params.put("app_version", "6703");
        params.put("old_channel_code", from);
        params.put("old_app_version", to);
        if (TextUtils.equals("coin", type)) {
            params.put("type", "ez_upgrade");
            long now = System.currentTimeMillis() / 1000;
            return NetHandler.createService(GameCenterService.class).sendCoins(AccountUtil.getAuthToken(), now, params, "v3.5")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpsObserver(observer));
        } else {
            params.put("source", 35);
            params.put("tag", PrefUtil.getKeyInt("key_upgrade_apk_tag", -1));
            return NetHandler.createService(GameCenterService.class).sendCouponAddTag(AccountUtil.getAuthToken(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpsObserver(observer));
        }
    }

    /**
     * type and is_double are always sent, and coins, offline_min and tag are added only when they
     * are greater than 0. For example, sendCoins("x", true, 0, 5, -1) sends type, is_double=1 and
     * offline_min=5. Threading and error delivery are left to SignManager.sendCoins2.
     */
    public Subscription sendCoins(String type,
                                  boolean isDouble,
                                  int numberIfDouble,
                                  int offlineMin, int tag,
                                  SignManager.ResultCallback<ApiResponse<SendCoins>> observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("is_double", isDouble ? 1 : 0);

        if (numberIfDouble > 0) {
            params.put("coins", numberIfDouble);
        }
        if (offlineMin > 0) {
            params.put("offline_min", offlineMin);
        }
        if (tag > 0) {
            params.put("tag", tag);
        }
        return SignManager.getInstance().sendCoins2(params, observer);
    }

    /**
     * Apart from the auth token, the only value sent is the version "v3.5".
     */
    public Subscription getBoxInfo(ObserverCallBack<BaseResponse<HomeBoxInfo>> observer) {
        return NetHandler.createService(GameCenterService.class).getBoxInfo(getAuthToken(), "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(observer));
    }

    public Subscription getSigninInfo(ObserverCallBack<BaseResponse<SigninInfo>> tObserver) {
        return NetHandler.createService(GameCenterService.class).getSigninInfo(getAuthToken(), "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(tObserver));
    }

    /**
     * is_double is sent here as the string "1" or "0", while sendCoins sends it as the integer 1
     * or 0. This request uses version "v3" and a timestamp in seconds.
     */
    public Subscription signin(boolean isDouble, ObserverCallBack<BaseResponse<SigninReward>> tObserver) {
        long now = System.currentTimeMillis() / 1000;
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_double", isDouble ? "1" : "0");
        return NetHandler.createService(GameCenterService.class).signin(AccountUtil.getAuthToken(), "v3", now, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(tObserver));
    }

    /**
     * Asks for the config entry named "offline_reward" with version "v3.5".
     */
    public Subscription getOfflineConfig(ObserverCallBack<BaseResponse<OfflineRewardConfigBean>> tObserver) {
        return NetHandler.createService(GameCenterService.class).getOfflineConfig(AccountUtil.getAuthToken(),"offline_reward", "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(tObserver));

    }
}
