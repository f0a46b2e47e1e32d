/*
 * Sets an activity's status bar colour and, from API 23, switches the status bar icons between
 * dark and light.
 */
package com.daltedex.dialer.base.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public class StatusBarUtil {

    /** Paints the status bar in `color`, with dark icons when darkText is set (API 23+). */
    public static void changeStatusBarV1(Activity activity, int color, boolean darkText) {
        // setStatusBarColor needs API 21, so older devices and a null activity are left as they
        // are.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent-status flag would draw the bar over the content and hide the colour, and
        // without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; every other visibility flag already set on
            // the decor view is kept.
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
