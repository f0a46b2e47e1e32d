package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * One alarm task: its name (also the preference key of its last run time), the shortest interval
 * between runs, the network it needs (AlarmTaskManager.ENV_*) and the work itself.
 */
public class Target {
    public interface Task {
        void exec(Context context, Intent intent);
    }

    public final String name;
    public final long intervalMillis;
    public final int env;
    public final Task task;
    public long lastRunTime;

    public Target(String name, long intervalMillis, int env, Task task) {
        this.name = name;
        this.intervalMillis = intervalMillis;
        this.env = env;
        this.task = task;
        // Names must be unique, since the name is the key of the stored last run time, which is 0
        // when never stored.
        this.lastRunTime = PrefUtil.getKeyLong(name, 0L);
    }

    @Override
    public String toString() {
        return name;
    }
}
