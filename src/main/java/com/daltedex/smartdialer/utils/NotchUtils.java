package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class NotchUtils {

    /** Lets the window draw into the display cutout (notch) on Android P and later. */
    public static void fitsNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
