/*
 * Stand-in for RxEasyHttp (com.zhouyou.http.EasyHttp), which the app carries renamed as
 * com.daltedex.android.http and no registry serves: the global HTTP set-up (base URL, cache mode and
 * disk converter, interceptors, timeouts, debug log) kept in one instance, with the OkHttp client
 * built from it. Only the members the app calls are here, and the getters of what they set.
 */
package com.daltedex.android.http;

import android.app.Application;
import android.util.Log;

import com.daltedex.android.http.cache.converter.GsonDiskConverter;
import com.daltedex.android.http.cache.entity.CacheType;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class DaltedexHttp {
    private static Application sContext;
    private static volatile DaltedexHttp sInstance;

    private final OkHttpClient.Builder mClientBuilder = new OkHttpClient.Builder();
    private String mBaseUrl;
    private CacheType mCacheMode = CacheType.NO_CACHE;
    private GsonDiskConverter mDiskConverter;

    private DaltedexHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static DaltedexHttp getInstance() {
        if (sInstance == null) {
            synchronized (DaltedexHttp.class) {
                if (sInstance == null) {
                    sInstance = new DaltedexHttp();
                }
            }
        }
        return sInstance;
    }

    public DaltedexHttp setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public DaltedexHttp setCacheMode(CacheType cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public CacheType getCacheMode() {
        return mCacheMode;
    }

    /**
     * Only stored here. RxEasyHttp hands this converter to its disk cache, but nothing in this
     * class reads it back.
     */
    public DaltedexHttp setCacheDiskConverter(GsonDiskConverter converter) {
        mDiskConverter = converter;
        return this;
    }

    public DaltedexHttp addInterceptor(Interceptor interceptor) {
        mClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public DaltedexHttp setReadTimeOut(long millis) {
        mClientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public DaltedexHttp setConnectTimeout(long millis) {
        mClientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public DaltedexHttp setWriteTimeOut(long millis) {
        mClientBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** With isPrintException, requests and answers are logged under tag. */
    public DaltedexHttp debug(final String tag, boolean isPrintException) {
        if (isPrintException) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d(tag, message));
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            mClientBuilder.addInterceptor(logging);
        }
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mClientBuilder.build();
    }
}
