/*
 * Counts down whole seconds on the main looper. doTimeStart reports the current value at once,
 * then posts mTick every 1000 ms; each tick drops one second and reports it, stopping once 0 is
 * reported. doTimePause removes pending ticks but keeps the count, so a later doTimeStart resumes
 * from it. resetTime changes the count without starting or stopping anything.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.smartdialer.gamecenter.listener.ITaskTimeListener;

/**
 * Counts a number of seconds down on the main thread and tells the listener the seconds left,
 * once a second, ending with 0.
 */
public class TimerUtil {
    private final ITaskTimeListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLeftSeconds;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The guard keeps the count from going below 0 if a tick runs when it is already 0.
            if (mLeftSeconds > 0) {
                mLeftSeconds--;
            }
            mListener.onTimeChanged(mLeftSeconds);
            // Example: starting at 3 reports 3, then 2, 1 and 0 at one-second steps, with no post
            // after 0.
            if (mLeftSeconds > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mRunning = false;
            }
        }
    };

    public TimerUtil(ITaskTimeListener listener, int seconds) {
        mListener = listener;
        mLeftSeconds = seconds;
    }

    public void resetTime(int seconds) {
        mLeftSeconds = seconds;
    }

    public void doTimeStart() {
        // Clears any pending tick so repeated starts don't run two tick chains at once.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mListener.onTimeChanged(mLeftSeconds);
        if (mLeftSeconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        } else {
            mRunning = false;
        }
    }

    public void doTimePause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
