/*
 * Writes Android log lines under the tag "Mediation", putting the ad space id in brackets in front
 * of each message, as "[12] msg", or "[0]" when no PlacementConfig is given. log uses the caller's
 * own tag instead.
 */
package com.eldedor.android.mediation.utility;

import android.util.Log;

import com.eldedor.android.mediation.sdk.PlacementConfig;

public class LogUtils {
    private static final String TAG = "Mediation";

    public static void warn(PlacementConfig placement, String msg) {
        Log.w(TAG, "[" + (placement != null ? placement.id : 0) + "] " + msg);
    }

    public static void info(PlacementConfig placement, String msg) {
        Log.i(TAG, "[" + (placement != null ? placement.id : 0) + "] " + msg);
    }

    public static void debug(PlacementConfig placement, String msg) {
        Log.d(TAG, "[" + (placement != null ? placement.id : 0) + "] " + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
