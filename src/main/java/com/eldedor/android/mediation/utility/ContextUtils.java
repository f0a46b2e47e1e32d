/*
 * Small Context helpers that treat a null Context as not ready, screen off and not connected.
 * generateSearchId puts the placement in front of a random UUID with its dashes removed, as "7_"
 * followed by 32 hex characters.
 */
package com.eldedor.android.mediation.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.util.UUID;

public class ContextUtils {
    public static String generateSearchId(int placement) {
        return placement + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEnvironmentReady(Context context) {
        return context != null;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is the screen-on check; a missing PowerManager counts as screen off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
