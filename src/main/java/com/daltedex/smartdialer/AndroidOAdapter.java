package com.daltedex.smartdialer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.base.tplog.TLog;

/**
 * Android O limits on starting services from the background: a start that the system refuses is
 * logged instead of crashing the caller.
 */
public class AndroidOAdapter {
    private static final String TAG = "AndroidOAdapter";

    /** The app's long-running services are started on demand (TService by the home activity); none is bound up front. */
    public static void bindAllService(Context context) {
    }

    /**
     * Fire and forget: a refused start is only logged, so the caller cannot tell it failed.
     */
    public static void startService(Context context, Intent intent) {
        try {
            // Other exceptions, such as SecurityException, still reach the caller.
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Android O+ refuses background service starts while the app is not in the foreground.
            TLog.w(TAG, "startService refused on sdk " + Build.VERSION.SDK_INT + ": " + e.getMessage());
        }
    }
}
