/*
 * A single instance is made by initialize and read through getInst, which returns null until
 * initialize has run. The process name is read once in the constructor, and each process check
 * compares it with the package name plus a suffix. The two volatile flags are plain setters and
 * readers shared across threads.
 */
package com.daltedex.smartdialer.multiprocess;

import android.app.ActivityManager;
import android.content.Context;

import com.daltedex.smartdialer.utils.ProcessUtil;

import java.util.List;

/**
 * Knows which of the app's processes this one is (main, ":remote", ":game", RePlugin's ":p<n>"
 * plugin processes) and whether the foreground startup has finished.
 */
public class ProcessManager {
    private static ProcessManager sInst;

    private final Context mContext;
    private final String mProcessName;
    private volatile boolean mForegroundStartupFinished;
    private volatile boolean mAppForeground;

    private ProcessManager(Context context) {
        // Keeps the application context when there is one, so the singleton holds no activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mProcessName = ProcessUtil.getCurrentProcessName(mContext);
    }

    /**
     * Because of the null check, a later call keeps the first instance and ignores its context.
     */
    public static synchronized void initialize(Context context) {
        if (sInst == null) {
            sInst = new ProcessManager(context);
        }
    }

    public static ProcessManager getInst() {
        return sInst;
    }

    public boolean isMainProcess() {
        // A null process name equals nothing here, so every process check is false then.
        return mContext.getPackageName().equals(mProcessName);
    }

    public boolean isCtRemoteProcess() {
        return (mContext.getPackageName() + ":remote").equals(mProcessName);
    }

    public boolean isGameProcess() {
        return (mContext.getPackageName() + ":game").equals(mProcessName);
    }

    public boolean isPluginProcess() {
        // For package com.x, "com.x:p12" leaves "12" after ":p" and matches, while "com.x:p"
        // leaves an empty string and does not.
        return mProcessName != null && mProcessName.startsWith(mContext.getPackageName() + ":p")
                && mProcessName.substring(mContext.getPackageName().length() + 2).matches("\\d+");
    }

    /** The pid of the ":remote" process, or 0 when it is not running. */
    public int getRemotePid() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first running entry with the remote name wins.
                if ((mContext.getPackageName() + ":remote").equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }

    public boolean isForegroundStartupFinished() {
        return mForegroundStartupFinished;
    }

    public void onForegroundStartupStarted() {
        mForegroundStartupFinished = true;
    }

    public void onAppForeground() {
        mAppForeground = true;
    }

    public void onAppBackground() {
        mAppForeground = false;
    }
}
