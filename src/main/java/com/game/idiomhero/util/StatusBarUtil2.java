/*
 * Offers four names for the same step: each public method ends in setStatusBar, which hands the
 * activity to StatusBarUtil.setTransparent, so any of them gives the same result.
 */
package com.game.idiomhero.util;

import android.app.Activity;

/**
 * Full-screen pages draw under a transparent status bar.
 */
public class StatusBarUtil2 {

    public static void setStatusBar(Activity activity) {
        StatusBarUtil.setTransparent(activity);
    }

    public static void applyTransparent(Activity activity) {
        setStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setStatusBar(activity);
    }

    public static void fitStatusBar(Activity activity) {
        setStatusBar(activity);
    }
}
