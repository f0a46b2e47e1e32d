package com.daltedex.module_pixelpaint.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class NotchUtils {

    /** Lets the window draw into the display cutout (notch) on devices that have one. */
    public static void fitsNotchScreen(Activity activity) {
        // The cutout mode exists from Android 9 (P); on older versions nothing changes.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }
}
