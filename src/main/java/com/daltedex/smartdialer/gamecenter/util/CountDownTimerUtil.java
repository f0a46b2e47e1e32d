/*
 * Wraps an Android CountDownTimer and forwards its onTick and onFinish to whichever TimerCallBack
 * is set when each event fires. The callback can be set, replaced or cleared at any time, and
 * events are dropped while none is set. start and cancel go straight to the timer, whose duration
 * and interval are fixed at construction.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that reports its ticks and its end to one TimerCallBack.
 */
public class CountDownTimerUtil {

    public interface TimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final CountDownTimer mTimer;
    private TimerCallBack mCallBack;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The callback is read at each tick, so one set after start still gets the later
                // ticks.
                if (mCallBack != null) {
                    mCallBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mCallBack != null) {
                    mCallBack.onFinish();
                }
            }
        };
    }

    public void setOnTimerCallBack(TimerCallBack callBack) {
        mCallBack = callBack;
    }

    public void start() {
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
    }
}
