/*
 * Holds one static IAdapter that the app installs with init. The layer's helpers, such as
 * NetworkUtil and the preference classes, read the app context through it.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * Entry of the base layer: the app hands in its IAdapter once (init), and the layer reads the app
 * context and the app's settings through it.
 */
public class BaseUtil {
    /**
     * Stays null until init is called; the getters below then fall back to null or false.
     */
    private static IAdapter sAdapter;

    /**
     * A later call replaces the adapter for all later readers; null is stored as given.
     */
    public static void init(IAdapter adapter) {
        sAdapter = adapter;
    }

    public static IAdapter getAdapter() {
        return sAdapter;
    }

    /**
     * Returns null before init, so a caller must handle a missing context, as NetworkUtil does.
     */
    public static Context getAppContext() {
        return sAdapter == null ? null : sAdapter.getAppContext();
    }

    /**
     * False before init.
     */
    public static boolean isDebugMode() {
        return sAdapter != null && sAdapter.isDebugMode();
    }

    public interface IAdapter {
        RequestConfig.RequestConfigBuilder getRequestConfigBuilder();

        ArrayList<String> getWS2ProxyAddress();

        BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder();

        String getControllerResult(String key);

        boolean isDebugServer();

        boolean isDebugMode();

        boolean isStrictDebugMode();

        String getSimPhoneNumber();

        LooopRequestConfig getLooopConfig();

        Interceptor getSelfInterceptor();

        Context getAppContext();

        Object getExtraInfo(Object key);

        Object getExtraInfo(String key);
    }
}
