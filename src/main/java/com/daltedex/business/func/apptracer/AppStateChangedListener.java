/*
 * A callback pair for app-wide foreground and background changes. The activity is passed in a
 * WeakReference, so listeners do not keep it alive.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface AppStateChangedListener {
    void onAppEnterForeground(String activityName, WeakReference<Activity> activity);

    void onAppEnterBackground(String activityName, WeakReference<Activity> activity);
}
