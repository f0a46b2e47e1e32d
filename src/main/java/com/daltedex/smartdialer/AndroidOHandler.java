package com.daltedex.smartdialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.daltedex.smartdialer.listener.AlarmTaskManager;
import com.daltedex.smartdialer.listener.AlarmTasks;

/**
 * From Android O on, implicit broadcasts (network change, unlock) no longer reach receivers in the
 * manifest; this receiver is registered at run time instead and runs the alarm tasks on them.
 */
public class AndroidOHandler {
    private static final AndroidOHandler sInst = new AndroidOHandler();

    private Context mContext;
    private BroadcastReceiver mReceiver;

    public static AndroidOHandler getInst() {
        return sInst;
    }

    /**
     * A second call keeps the first receiver and context.
     */
    public synchronized void init(Context context) {
        if (mReceiver != null) {
            return;
        }
        // The application context keeps the registration from tying up an activity.
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Both broadcasts run the same interval tasks, and the intent is passed on to
                // them.
                AlarmTaskManager.getInstance().run(AlarmTasks.INTERVAL_TRIGGER, ctx, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered; init() can register again afterwards.
     */
    public synchronized void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
