/*
 * Runs the shared list of alarm tasks on a background thread whenever a trigger fires. For each
 * target, the trigger decides whether that target runs. A one-permit semaphore allows a single run
 * at a time, so a call made while a run is active is dropped, not queued. After each accepted
 * target runs, its lastRunTime and the pref keyed by its name are set to the run's start time.
 * checkEnv compares the current network with a bit mask of allowed network levels.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Main structure to manage all the alarm tasks.
 */
public class AlarmTaskManager {
    private static final String TAG = "AlarmTaskManager";
    private static volatile AlarmTaskManager sInstance;
    /**
     * The permit is taken in run. It is released in the worker thread's finally, or immediately if
     * the thread could not be started.
     */
    private final Semaphore lock = new Semaphore(1);

    /**
     * The task list is read once, when the singleton is built.
     */
    private List<Target> tasks = AlarmTasks.getAlarmTasks();

    private AlarmTaskManager() {
    }

    public void run(@NonNull final ITrigger trigger, final Context context, final Intent intent) {
        // tryAcquire does not block, so an overlapping trigger returns at once and only logs.
        if (lock.tryAcquire()) {
            TLog.d(TAG, "will run tasks soon with trigger " + trigger);
            try {

                class AlarmTaskRunnable implements Runnable {
                    @Override
                    public void run() {
                        TLog.d(TAG, "running tasks, total count is " + tasks.size());
                        int count = 0;
                        try {
                            // The time is captured once before the loop, so every target in a run
                            // records the same timestamp.
                            final long now = System.currentTimeMillis();
                            for (Target target : tasks) {
                                if (trigger.accept(target)) {
                                    count++;
                                    try {
                                        target.task.exec(context, intent);
                                        TLog.d(TAG, "finished target " + target);
                                    } catch (Throwable e) {
                                        TLog.e(TAG, "captured error for target " + target, e);
                                    }
                                    // The run time is recorded even when the task threw, so a
                                    // failing task counts as run.
                                    target.lastRunTime = now;
                                    PrefUtil.setKey(target.name, now);
                                }
                            }
                        } finally {
                            TLog.d(TAG, count + " tasks have been executed");
                            lock.release();
                        }
                    }
                }
                new Thread(new AlarmTaskRunnable(), "AlarmTaskThread").start();
            } catch (Throwable e) {
                // Without this release, a failure to start the thread would leave the permit held,
                // and no later run could start.
                lock.release();
            }
        } else {
            TLog.d(TAG, "can't trigger a new execution since previous one is still running");
        }
    }

    public static AlarmTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (AlarmTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new AlarmTaskManager();
                }
            }
        }
        return sInstance;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmTaskEnv {
    }

    /**
     * The values are separate bits, so a bound can combine them, e.g. MOBILE|WIFI is 6.
     */
    public static final int ENV_NETWORK_OFFLINE = 1;
    public static final int ENV_NETWORK_MOBILE = 2;
    public static final int ENV_NETWORK_WIFI = 4;

    public static boolean checkEnv(@AlarmTaskEnv int alarmTaskEnvBound) {
        return checkNetwork(alarmTaskEnvBound, NetworkUtil.getNetworkType());
    }

    private static boolean checkNetwork(@AlarmTaskEnv int alarmTaskEnvBound, NetworkUtil.NetworkType networkType) {
        // Clears bits outside the three known flags.
        alarmTaskEnvBound &= (ENV_NETWORK_OFFLINE | ENV_NETWORK_MOBILE | ENV_NETWORK_WIFI);

        int boundLevel;
        // Picks the lowest set level as the minimum required. For example, a bound of 6 gives
        // MOBILE, so cellular or Wi-Fi passes and offline fails. A bound of 0 falls back to
        // OFFLINE, which always passes.
        if ((alarmTaskEnvBound & ENV_NETWORK_OFFLINE) > 0) {
            boundLevel = ENV_NETWORK_OFFLINE;
        } else if ((alarmTaskEnvBound & ENV_NETWORK_MOBILE) > 0) {
            boundLevel = ENV_NETWORK_MOBILE;
        } else if ((alarmTaskEnvBound & ENV_NETWORK_WIFI) > 0) {
            boundLevel = ENV_NETWORK_WIFI;
        } else {
            boundLevel = ENV_NETWORK_OFFLINE;
        }

        int currentLevel;
        if (networkType == NetworkUtil.NetworkType.TYPE_WIFI) {
            currentLevel = ENV_NETWORK_WIFI;
        } else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED || networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
            currentLevel = ENV_NETWORK_MOBILE;
        } else {
            currentLevel = ENV_NETWORK_OFFLINE;
        }

        // Levels are ordered offline 1 < mobile 2 < Wi-Fi 4. For example, a WIFI-only bound (4) on
        // cellular gives 2 >= 4, which is false.
        return (currentLevel >= boundLevel);
    }
}
