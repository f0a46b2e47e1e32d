/*
 * All tasks share one daemon Timer thread, so a slow task delays the others; schedule() repeats
 * with a fixed delay after each run.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One background timer thread for repeating tasks.
 */
public class BackgroundTimer {
    private static final Timer sTimer = new Timer("BackgroundTimer", true);

    public static void schedule(TimerTask task, long delayMillis, long periodMillis) {
        sTimer.schedule(task, delayMillis, periodMillis);
    }
}
