package com.cloud.basic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The device's network state, read from ConnectivityManager with the app context.
 */
public class NetworkStateUtil {

    private static NetworkInfo activeNetwork() {
        Context context = BaseUtil.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the checks below return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Answers through BaseUtil's NetworkUtil rather than through the ConnectivityManager check
     * below.
     */
    public static boolean isNetworkConnected() {
        return com.daltedex.dialer.base.baseutil.net.NetworkUtil.isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // True only when there is an active network that is both available and connected.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // False on mobile data or on any transport other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Called when a receiver sees the network come back; nothing in this app listens for it.
     */
    public static void notifyConnected() {
    }
}
