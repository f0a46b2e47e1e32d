/*
 * One process-wide instance debounces taps, and every caller shares its last accepted tap time, so
 * a tap on one button blocks a tap on another within 500 ms.
 */
package com.daltedex.module_pixelpaint.util;

import android.os.SystemClock;

/**
 * Tells a second tap within half a second from the first.
 */
public class FastClickUtils {
    private static final long INTERVAL = 500;
    private static final FastClickUtils sInstance = new FastClickUtils();
    private long mLastClickTime;

    public static FastClickUtils getInstance() {
        return sInstance;
    }

    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Only accepted taps move the mark: taps at 0, 300 and 600 ms give false, true, false.
        if (mLastClickTime != 0 && now - mLastClickTime < INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
