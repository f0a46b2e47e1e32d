/*
 * Returns the wall-clock time in milliseconds since the epoch.
 */
package com.eldedor.android.mediation.utility;

public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }
}
