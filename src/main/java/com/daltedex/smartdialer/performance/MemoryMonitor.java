package com.daltedex.smartdialer.performance;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities alive in this process, in creation order; the top one is the last created. */
public class MemoryMonitor {
    private static final MemoryMonitor sInst = new MemoryMonitor();
    /**
     * Holds simple class names, not the activities themselves, so an entry keeps no activity
     * alive.
     */
    private final List<String> mActivities = new ArrayList<>();

    public static MemoryMonitor getInst() {
        return sInst;
    }

    /**
     * Synchronized so the list can be read from any thread while lifecycle callbacks change it.
     */
    public synchronized void onActivityCreated(Activity activity) {
        mActivities.add(activity.getClass().getSimpleName());
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity.getClass().getSimpleName());
    }

    /** Simple class name of the last created live activity; "" when there is none. */
    public synchronized String getTopActivityName() {
        return mActivities.isEmpty() ? "" : mActivities.get(mActivities.size() - 1);
    }
}
