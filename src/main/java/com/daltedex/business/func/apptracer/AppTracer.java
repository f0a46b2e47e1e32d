/*
 * When registered as lifecycle callbacks, counts activities that have started but not stopped. The
 * 0-to-1 step reports foreground and a drop to 0 reports background, naming the activity that
 * caused the change. Listeners live in a copy-on-write list, so they may add or remove themselves
 * during a callback.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when the app enters the foreground (first started activity) and
 * the background (last started activity stopped).
 */
public class AppTracer implements Application.ActivityLifecycleCallbacks {
    private final List<AppStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Changed only from lifecycle callbacks, which arrive on the main thread.
     */
    private int mStartedCount;

    public void addAppStateChangedListener(AppStateChangedListener listener) {
        // Duplicates are ignored, so a listener added twice is still told once per change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAppStateChangedListener(AppStateChangedListener listener) {
        mListeners.remove(listener);
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Example: going from activity A to B starts B (count 2) before A stops (back to 1), so no
        // background/foreground pair fires between them.
        if (mStartedCount == 1) {
            for (AppStateChangedListener listener : mListeners) {
                listener.onAppEnterForeground(activity.getClass().getName(), new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        if (mStartedCount == 0) {
            for (AppStateChangedListener listener : mListeners) {
                listener.onAppEnterBackground(activity.getClass().getName(), new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
