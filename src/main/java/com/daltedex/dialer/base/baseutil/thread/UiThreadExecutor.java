package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable on the main thread, now or after a delay.
 */
public class UiThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message.
     */
    public static void execute(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void execute(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
