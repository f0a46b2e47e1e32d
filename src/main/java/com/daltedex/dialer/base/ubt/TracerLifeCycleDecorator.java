/*
 * Logs a "page enter" line through TLog when an activity resumes and a "page leave" line when it
 * pauses, each naming the activity's class. The other lifecycle callbacks do nothing. It takes
 * effect only once it is registered with the Application as activity lifecycle callbacks.
 */
package com.daltedex.dialer.base.ubt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.daltedex.base.tplog.TLog;

/**
 * Follows the activities' life cycle for the user-behaviour tracer: page enter/leave go to the log.
 */
public class TracerLifeCycleDecorator implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "TracerLifeCycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TLog.d(TAG, "page enter " + activity.getClass().getName());
    }

    /**
     * Leaving is tied to pause rather than stop, so a translucent activity opened on top also
     * counts as a leave of the page below.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        TLog.d(TAG, "page leave " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
