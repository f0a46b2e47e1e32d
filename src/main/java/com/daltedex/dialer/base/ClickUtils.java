package com.daltedex.dialer.base;

import android.os.SystemClock;

/**
 * Guards against repeated clicks: a click within MIN_CLICK_INTERVAL of the previous one is fast.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long sLastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first click is never fast. Every call resets the time, so taps every 400 ms all stay
        // fast. The time is shared by all callers.
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
