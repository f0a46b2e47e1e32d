/*
 * Writes an error line to logcat; a null message is logged as the text "null".
 */
package com.cloud.autotrack.tracer.util;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
