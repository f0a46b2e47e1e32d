package com.daltedex.smartdialer.utils;

import android.os.SystemClock;

/**
 * The server's clock as last reported (seconds), carried forward by the device's elapsed time.
 */
public class ServerTimeHelper {
    private static long sServerTime;
    private static long sElapsedAtSet;

    public static void setServerTime(int seconds) {
        // 1000L makes the product long, because seconds * 1000 in int would overflow.
        sServerTime = seconds * 1000L;
        sElapsedAtSet = SystemClock.elapsedRealtime();
    }

    /** Milliseconds; the device clock until the server has told its time. */
    public static long getServerTime() {
        // Zero means never set; a reported time of exactly 0 is also treated as unset.
        if (sServerTime == 0) {
            return System.currentTimeMillis();
        }
        // elapsedRealtime does not follow changes to the device clock, so the result is unaffected
        // when the user changes the time.
        return sServerTime + SystemClock.elapsedRealtime() - sElapsedAtSet;
    }
}
