package com.daltedex.business.utils;

import android.content.SharedPreferences;

/**
 * Turns SharedPreferences.Editor.apply() into commit() for SPApplyPointCut: a commit writes on the
 * calling thread, so no pending apply is left for the system to wait on when an activity or
 * service stops (the ANR the hook is there to avoid).
 */
public class SPApplyHookHelper {
    public static boolean DEBUG_LOG = false;

    private static final SPApplyHookHelper sInstance = new SPApplyHookHelper();

    public static SPApplyHookHelper getInstance() {
        return sInstance;
    }

    /**
     * Always true: the hook is never switched off here.
     */
    public boolean canHook() {
        return true;
    }

    public boolean isTargetCLass(Object editor) {
        return editor instanceof SharedPreferences.Editor;
    }

    /**
     * Call only after isTargetCLass, or the cast throws ClassCastException. commit() blocks on
     * disk I/O, and its result is dropped.
     */
    public void apply2Commit(Object editor) {
        ((SharedPreferences.Editor) editor).commit();
    }
}
