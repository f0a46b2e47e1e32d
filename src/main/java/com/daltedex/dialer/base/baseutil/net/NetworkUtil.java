/*
 * Reports whether the device's active network is connected, using the ConnectivityManager of the
 * app context from BaseUtil.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Network state of the device.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        Context context = BaseUtil.getAppContext();
        // Before BaseUtil.init there is no context, so the device counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which reads as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
