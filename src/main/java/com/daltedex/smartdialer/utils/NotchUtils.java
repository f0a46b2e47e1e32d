package com.daltedex.smartdialer.utils;

import android.app.Activity;

public class NotchUtils {

    /** Lets the window draw into the display cutout (notch): the puzzle module's one copy. */
    public static void fitsNotchScreen(Activity activity) {
        // The full package name is needed because this class has the same simple name as the one
        // it calls.
        com.daltedex.module_pixelpaint.util.NotchUtils.fitsNotchScreen(activity);
    }
}
