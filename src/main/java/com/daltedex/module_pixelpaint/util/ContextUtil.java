/*
 * Finds the Activity behind a context or view by unwrapping ContextWrapper layers, and says
 * whether that activity can still take UI work.
 */
package com.daltedex.module_pixelpaint.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.view.View;

public class ContextUtil {

    /**
     * False for null, and for an activity that is finishing or destroyed; other contexts count as
     * alive.
     */
    public static boolean activityIsAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = getActivity(context);
        // No activity in the chain, as with the application context, whose base is not a wrapper,
        // counts as alive.
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Nullable
    public static Activity getActivityFromView(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    @Nullable
    private static Activity getActivity(Context context) {
        // Walks base contexts until it reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
