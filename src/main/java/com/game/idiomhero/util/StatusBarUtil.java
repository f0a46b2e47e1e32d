package com.game.idiomhero.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Status bar colouring for full-screen pages.
 */
public class StatusBarUtil {

    /** Lets the page draw under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        changeStatusBarV1(activity, Color.TRANSPARENT, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = activity.getWindow().getDecorView();
            // ORs into the current flags so earlier ones stay; content then starts under the
            // status bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Colours the status bar; darkText asks for dark icons on a light bar. */
    public static void changeStatusBarV1(Activity activity, int color, boolean darkText) {
        com.daltedex.dialer.base.ui.StatusBarUtil.changeStatusBarV1(activity, color, darkText);
    }
}
