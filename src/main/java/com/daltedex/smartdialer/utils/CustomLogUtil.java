package com.daltedex.smartdialer.utils;

import android.app.Activity;

import com.daltedex.base.tplog.TLog;

/** Key points of the app's life (process and activity events) in the log under one tag. */
public class CustomLogUtil {
    private static final String TAG = "KeyLog";

    public static void keyLog(String tag, String msg) {
        TLog.i(TAG, tag + " " + msg);
    }

    public static void keyEventLog(Activity activity, String event) {
        // The identity hash in hex tells apart two instances of the same activity, e.g.
        // "MainActivity@1a2b3c onCreate".
        TLog.i(TAG, String.format("%s@%x %s", activity.getClass().getSimpleName(), System.identityHashCode(activity), event));
    }
}
