package com.daltedex.module_pixelpaint.util;

import android.os.SystemClock;

/**
 * The server's clock as last reported (seconds, kept with the device's elapsed time at that moment)
 * and the player's activation time, as the home screens hand them to the module.
 */
public class ServerTimeHelper {
    private static long sServerTime;
    private static long sElapsedAtSet;
    private static String sActivateTime;

    public static void setServerTime(int seconds) {
        // Seconds to milliseconds in long arithmetic, so large second counts do not overflow int.
        sServerTime = seconds * 1000L;
        // Elapsed time since boot, not the wall clock, so a change of the device's time does not
        // move it.
        sElapsedAtSet = SystemClock.elapsedRealtime();
    }

    public static void setActivateTime(String activateTime) {
        sActivateTime = activateTime;
    }
}
