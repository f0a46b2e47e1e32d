package com.daltedex.smartdialer.appkit;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Adds the app's state to crash reports: whether the app was in the foreground when it crashed
 * (Bugly user data "foreground").
 */
public class CrashReportManager {
    private static final CrashReportManager sInst = new CrashReportManager();
    private Application mApp;

    public static CrashReportManager getInst() {
        return sInst;
    }

    public void initialize(Application app) {
        // Until this runs, state changes are dropped without error.
        mApp = app;
    }

    public void onAppForeground() {
        putState(true);
    }

    public void onAppBackground() {
        putState(false);
    }

    private void putState(boolean foreground) {
        if (mApp != null) {
            // Stored as the text "true" or "false"; the latest call wins.
            CrashReport.putUserData(mApp, "foreground", String.valueOf(foreground));
        }
    }
}
