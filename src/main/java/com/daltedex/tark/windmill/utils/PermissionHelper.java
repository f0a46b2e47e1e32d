/*
 * Answers overlay-permission questions: a standard SYSTEM_ALERT_WINDOW check through
 * PermissionChecker, a MIUI check that reads a system property by running getprop, and an app-op
 * check made through reflection on AppOpsManager. Each check turns exceptions into a false result
 * rather than throwing.
 */
package com.daltedex.tark.windmill.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Any exception from the check is printed and reported as not granted.
     */
    public static boolean systemAlertGranted(Context context) {
        try {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs getprop in a child process and returns the first output line, or null when reading
     * fails; the reader is closed in finally whatever the outcome.
     */
    private static String getSystemProperty(String propName) {
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
    }

    /**
     * A null or empty property value both count as not MIUI.
     */
    public static boolean isMiUIRom() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_NAME));
    }

    public static boolean miUIAlertGranted(Context context) {
        // Below KitKat there is no AppOpsManager, so permission is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is the app op code for SYSTEM_ALERT_WINDOW
            return checkOp(context, 24);
        }
        return true;
    }

    /**
     * checkOp(int, int, String) is looked up reflectively; a missing method or failed call yields
     * false, and only MODE_ALLOWED counts as granted.
     */
    @TargetApi(19)
    private static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Binder.getCallingUid returns this process's own uid when not handling a binder
                // call.
                return (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
