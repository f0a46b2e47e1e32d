/*
 * Holds one process-wide OkHttpClient, built on the first getInstance() call. It reuses the shared
 * connection pool, allows 15 seconds to connect and 15 to read, and passes every request through
 * LocalServer's redirect interceptor.
 */
package com.daltedex.business.net.okhttp;

import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.game.matrix_crazygame.server.LocalServer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The business SDK's shared OkHttp client.
 */
public class HttpClient {
    private static volatile HttpClient sInstance;
    private final OkHttpClient mClient;

    private HttpClient() {
        mClient = new OkHttpClient.Builder().connectionPool(SharedOkHttpConnectPool.getInst())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(LocalServer.redirect())
                .build();
    }

    public static HttpClient getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two racing threads from each building a client.
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
