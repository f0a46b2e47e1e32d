/*
 * Builds the shared client lazily. Every entry point calls init(), which is synchronized and
 * returns early once the Retrofit exists, so the first caller of any method does the setup.
 * Retrofit services and the blocking string helpers all use the same OkHttpClient, its
 * interceptors and the shared connection pool. The blocking helpers turn every failure (a bad URL,
 * an I/O error, a non-2xx status or a missing body) into a logged null, so callers only need to
 * check for null.
 */
package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.game.matrix_crazygame.server.LocalServer;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base layer's HTTP access: one OkHttpClient (with the app's own interceptor from the adapter)
 * and one Retrofit on it (Gson bodies, rx Observables). Service paths start with "/", so they
 * resolve from the host root.
 */
public class NetHandler {
    private static final String TAG = "NetHandler";
    /**
     * Base URL for Retrofit; Retrofit rejects a base URL that does not end in "/".
     */
    private static final String HOST = "https://api.example/";
    /**
     * Content type of the bodies that postRequest sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sClient;
    private static Retrofit sRetrofit;

    public static synchronized void init() {
        // Once setup is done, later calls return here at once, which keeps init() cheap to call
        // from every entry point.
        if (sRetrofit != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(SharedOkHttpConnectPool.getInst());
        BaseUtil.IAdapter adapter = BaseUtil.getAdapter();
        // With no adapter, or an adapter that gives no interceptor, the client is built without
        // the app's interceptor.
        Interceptor selfInterceptor = adapter == null ? null : adapter.getSelfInterceptor();
        if (selfInterceptor != null) {
            builder.addInterceptor(selfInterceptor);
        }
        // Last, next to the network: points the code's hosts at the server stand-in when it is set.
        sClient = builder.addInterceptor(LocalServer.redirect()).build();
        // Built on sClient, so Retrofit services and the blocking helpers share one client.
        sRetrofit = new Retrofit.Builder()
                .baseUrl(HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(sClient)
                .build();
    }

    public static <S> S createService(Class<S> serviceClass) {
        init();
        return sRetrofit.create(serviceClass);
    }

    /** Blocking GET of an absolute URL; the body, or null when the request fails. */
    public static String getRequest(String url) {
        // Uses the client's normal cache rules.
        return getRequest(url, false);
    }

    public static String getRequest(String url, boolean forceNoCache) {
        Request.Builder request;
        try {
            request = new Request.Builder().url(url).get();
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "request failed: " + e);
            return null;
        }
        if (forceNoCache) {
            // FORCE_NETWORK skips any cached answer and always asks the server.
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return send(request.build());
    }

    /** Blocking POST of a JSON body to a path of the host (or an absolute URL); the body, or null. */
    public static String postRequest(String path, String body) {
        init();
        // resolve() joins the path to the base URL, so "/a/b" becomes the host root plus /a/b,
        // while a full URL is used as it stands. A null body is sent as an empty one.
        return send(new Request.Builder().url(sRetrofit.baseUrl().resolve(path))
                .post(RequestBody.create(JSON, body == null ? "" : body)).build());
    }

    private static String send(Request request) {
        init();
        // try-with-resources closes the response, and with it the body, on every path out of this
        // block.
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                TLog.e(TAG, "request failed: " + response.code() + " " + request.url().encodedPath());
                return null;
            }
            // Reads the whole body into memory at once.
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            TLog.e(TAG, "request failed: " + e);
            return null;
        }
    }
}
