package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.ArrayList;
import java.util.List;

/** The app's alarm tasks: sending the recorded usage at most every 30 minutes when online. */
public class AlarmTasks {

    public static List<Target> getAlarmTasks() {
        List<Target> tasks = new ArrayList<>();
        // 30 * 60 * 1000 = 1,800,000 ms; the task name is also its last-run preference key.
        tasks.add(new Target("alarm_task_usage_send", 30 * 60 * 1000L, AlarmTaskManager.ENV_NETWORK_MOBILE,
                new Target.Task() {
                    @Override
                    public void exec(Context context, Intent intent) {
                        StatRecorder.realTimeSend();
                    }
                }));
        return tasks;
    }

    /** Accepts the targets whose interval has passed and whose network need is met. */
    public static final ITrigger INTERVAL_TRIGGER = new ITrigger() {
        @Override
        public boolean accept(Target target) {
            // A target that never ran has lastRunTime 0, so it is due at the first check.
            return System.currentTimeMillis() - target.lastRunTime >= target.intervalMillis
                    && AlarmTaskManager.checkEnv(target.env);
        }

        @Override
        public String toString() {
            return "interval";
        }
    };
}
