package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldedor.android.mediation.sdk.MediationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives an Activity to SDKs that need one to load: the given context when it is one, else the
 * activity on top, else a transparent relay activity started for the purpose.
 */
public class RelayActivityManager {
    /**
     * There is one instance, so RelayActivity drains the same queue that runWithRelayActivity
     * fills.
     */
    private static final RelayActivityManager sInstance = new RelayActivityManager();
    private final List<ARunnable> pending = new ArrayList<>();

    public interface ARunnable {
        void run(Activity activity);
    }

    public static RelayActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Runs at once when a live activity exists. Otherwise the runnable is queued and RelayActivity
     * is started, and its onCreate runs the queue.
     */
    public void runWithRelayActivity(Context context, ARunnable runnable) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null || activity.isFinishing()) {
            IPlatformUniform uniform = MediationManager.getInstance().getPlatformUniform();
            activity = uniform != null ? uniform.getActivityContext() : null;
        }
        if (activity != null && !activity.isFinishing()) {
            runnable.run(activity);
            return;
        }
        // Queued before the start so that the relay's onCreate finds it.
        synchronized (pending) {
            pending.add(runnable);
        }
        Intent intent = new Intent(context, RelayActivity.class);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void runPending(Activity activity) {
        List<ARunnable> toRun;
        synchronized (pending) {
            // Copies and clears under the lock, then runs outside it. A runnable queued meanwhile
            // waits for the next relay start.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (ARunnable runnable : toRun) {
            runnable.run(activity);
        }
    }

    /**
     * The transparent activity that lends itself to the waiting loads and closes.
     */
    public static class RelayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getInstance().runPending(this);
            // Closes at once, so the activity is only lent for the duration of onCreate.
            finish();
        }
    }
}
