package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.smartdialer.listener.AlarmTaskManager;
import com.daltedex.smartdialer.listener.AlarmTasks;

/**
 * The app's background service, started by the home activity after its first focus: each start
 * runs the alarm tasks that are due.
 */
public class TService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so slow tasks here block the UI.
        AlarmTaskManager.getInstance().run(AlarmTasks.INTERVAL_TRIGGER, getApplicationContext(), intent);
        // Not restarted if killed; the tasks run again on the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
