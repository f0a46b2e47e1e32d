package com.daltedex.smartdialer.gamecenter.listener;

/**
 * Told by TimerUtil of the seconds left in a countdown, once a second.
 */
public interface ITaskTimeListener {
    void onTimeChanged(int hour);
}
