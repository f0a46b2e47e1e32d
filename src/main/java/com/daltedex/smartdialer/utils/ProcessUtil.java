package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    /** The name of this process, e.g. "com.game.matrix_crazygame:remote"; the package name when it cannot be found. */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager or a null list both fall through to the package name.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // The main process's name is the package name, so the short name below then reads "main".
        return context.getPackageName();
    }

    /** The part after ':' of the process name ("remote"), or "main" for the main process. */
    public static String getCurrentProcessShortName(Context context) {
        String name = getCurrentProcessName(context);
        // Only the first ':' counts; everything after it is the suffix.
        int i = name.indexOf(':');
        return i < 0 ? "main" : name.substring(i + 1);
    }
}
