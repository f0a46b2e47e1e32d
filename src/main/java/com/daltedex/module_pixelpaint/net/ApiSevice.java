/*
 * Builds one Retrofit client over OkHttp on the first getInstance call. Its wrapper methods add
 * the auth token, and for POSTs a timestamp in seconds, before calling the generated Service.
 * Every wrapper goes through subscribe, which runs the call on the io scheduler. subscribe
 * delivers onNext or onError to an optional ObserverCallBack on the main thread and returns the
 * Subscription so callers can cancel. getCoupon and sendCoupon share one endpoint and differ only
 * in who builds the body.
 */
package com.daltedex.module_pixelpaint.net;

import com.daltedex.business.utils.Utils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.daltedex.module_pixelpaint.benefit.OkHttpRequestInterceptor;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.game.matrix_crazygame.server.LocalServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The module's calls to the game server (lucky red packet, coins, coupons). Replies arrive on the
 * main thread through an ObserverCallBack. Signed paths get their "_sign" from
 * OkHttpRequestInterceptor, which this client carries.
 */
public class ApiSevice {
    /**
     * Relative paths joined to Constants.SERVER_HOST; as compile-time constants they can be used
     * in the Service annotations.
     */
    private static final String PATH_GET_REWARD_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/get_reward_info";
    private static final String PATH_SEND_COINS = "/yellowpage_v3/matrix_general/crazy_vegas/send_coins";
    private static final String PATH_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/coupon";

    /**
     * Completion is not reported; onNext receives the whole BaseResponse, so callers check
     * resultCode themselves.
     */
    public interface ObserverCallBack<T> {
        void onNext(T t);

        void onError(Throwable e);
    }

    interface Service {
        @GET(PATH_GET_REWARD_INFO)
        Observable<BaseResponse<SendCoins>> getRewardInfo(@Query("_token") String token, @Query("reward_type") String rewardType,
                                                         @Query("api_version") String version);

        /**
         * The params map is sent as a JSON body through the Gson converter; token and time go in
         * the query.
         */
        @POST(PATH_SEND_COINS)
        Observable<BaseResponse<SendCoins>> sendCoins(@Query("_token") String token, @Query("_ts") long ts,
                                                     @Body Map<String, Object> params);

        @POST(PATH_COUPON)
        Observable<BaseResponse<CouponInfo>> coupon(@Query("_token") String token, @Query("_ts") long ts,
                                                   @Body Map<String, Object> params);
    }

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ApiSevice sInstance;
    private final Service mService;

    private ApiSevice() {
        // Application interceptors run in the order added, so OkHttpRequestInterceptor sees each
        // request before LocalServer.redirect; connections come from the shared pool.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(SharedOkHttpConnectPool.getInst())
                .addInterceptor(new OkHttpRequestInterceptor())
                .addInterceptor(LocalServer.redirect())
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(Constants.SERVER_HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static ApiSevice getInstance() {
        if (sInstance == null) {
            synchronized (ApiSevice.class) {
                if (sInstance == null) {
                    sInstance = new ApiSevice();
                }
            }
        }
        return sInstance;
    }

    /** The request signature of a signed path at a time in seconds. */
    public static String createSign(String path, int ts) {
        // MD5 of the path with the decimal time appended; for example, path "/p" at ts 1700 hashes
        // the text "/p1700".
        return Utils.getStringMD5(path + ts);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A null callback still runs the request but drops its result; unsubscribing the returned
     * Subscription stops both callbacks.
     */
    private static <T> Subscription subscribe(Observable<T> observable, final ObserverCallBack<T> callBack) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (callBack != null) {
                            callBack.onNext(t);
                        }
                    }
                });
    }

    public Subscription getRewardInfo(String rewardType, ObserverCallBack<BaseResponse<SendCoins>> callBack) {
        // The API version is fixed at v3.5 for this call, and no timestamp is sent.
        return subscribe(mService.getRewardInfo(AccountUtil.getAuthToken(), rewardType, "v3.5"), callBack);
    }

    public Subscription sendCoins(Map<String, Object> params, ObserverCallBack<BaseResponse<SendCoins>> callBack) {
        return subscribe(mService.sendCoins(AccountUtil.getAuthToken(), now(), params), callBack);
    }

    /** Claims withdraw coupons for a direct ad: source tu, amount, the touch tag and the app. */
    public Subscription getCoupon(int tu, int couponNum, int tag, String pkgName,
                                  ObserverCallBack<BaseResponse<CouponInfo>> callBack) {
        // The body keys are source, count, tag and pkg_name, filled from the arguments in that
        // order.
        Map<String, Object> params = new HashMap<>();
        params.put("source", tu);
        params.put("count", couponNum);
        params.put("tag", tag);
        params.put("pkg_name", pkgName);
        return subscribe(mService.coupon(AccountUtil.getAuthToken(), now(), params), callBack);
    }

    /**
     * Same endpoint as getCoupon, with a body the caller builds.
     */
    public Subscription sendCoupon(Map<String, Object> params, ObserverCallBack<BaseResponse<CouponInfo>> callBack) {
        return subscribe(mService.coupon(AccountUtil.getAuthToken(), now(), params), callBack);
    }
}
