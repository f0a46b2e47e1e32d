/*
 * Builds one shared Retrofit client for the API host and hands it out through a lazily created
 * singleton, while most static helpers pass their work to the base-module NetHandler instead. The
 * constructor sets up an OkHttp client with the shared connection pool, body logging only against
 * the debug server, an extra interceptor and fixed timeouts. It then binds that client to Retrofit
 * with Gson conversion and RxJava 1 call adaptation. fetchAdDuration is the only member that uses
 * this Retrofit instance, so it must be reached through getInst().
 */
package com.daltedex.smartdialer.retrofit;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.AdService;
import com.daltedex.smartdialer.utils.DebugUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public final class NetHandler {
    /**
     * Service paths start with '/', so Retrofit resolves them from the root of this host.
     */
    private static final String HOST = "https://api.example";
    public static final String TAG = NetHandler.class.getSimpleName();

    private Retrofit mRetrofit;

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock in getInst publishes it.
     */
    private volatile static NetHandler sInst = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static NetHandler getInst() {
        if (sInst == null) {
            synchronized (NetHandler.class) {
                if (sInst == null) {
                    sInst = new NetHandler();
                }
            }
        }
        return sInst;

    }


    private NetHandler() {
        // BODY level logs full request and response bodies, query strings included, for every call
        // made through this client, and is used only against the debug server.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(DebugUtil.debugserver
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        TLog.i(TAG, "http client cannot get the proxy info");

        // Application interceptors run in the order they are added, so the logger sees each
        // request before the LocalServer.redirect() interceptor and sees the response after it.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(SharedOkHttpConnectPool.getInst())
                .addInterceptor(logging)
                .addInterceptor(com.game.matrix_crazygame.server.LocalServer.redirect())
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();

    }

    /**
     * Delegates to the base-module class of the same simple name; neither this nor the request
     * helpers below use mRetrofit or the client built here.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.createService(serviceClass);
    }

    public static String getRequest(String url) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.getRequest(url);
    }

    public static String postRequest(String path, String postContent) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.postRequest(path, postContent);
    }

    public static String getRequest(String url, boolean forceNoCache) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.getRequest(url, forceNoCache);
    }

    /**
     * Reads the stored WebView user agent preference, with an empty string as the default.
     */
    public static String getUserAgent() {
        return PrefUtil.getKeyString("webview_user_agent", "");
    }

    /**
     * The RxJava adapter makes the request run on each subscription, not when this method is
     * called. The token comes from WebSearchLocalAssistant, not from getToken below.
     */
    public Observable<BaseResponse<JsonObject>> fetchAdDuration() {
        return mRetrofit.create(AdService.class).getAdDuration(WebSearchLocalAssistant.getAuthToken());
    }

    /**
     * Against the debug server a fixed token replaces the account token.
     */
    public static String getToken() {
        if (DebugUtil.debugserver) {
            return "YOUR_DEBUG_TOKEN";
        }
        return AccountUtil.getAuthToken();
    }
}
