/*
 * Forwards the activity-alive check to ContextUtil under a second class name.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;

public class Util {

    public static boolean activityIsAlive(Context context) {
        return ContextUtil.activityIsAlive(context);
    }
}
