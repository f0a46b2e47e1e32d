/*
 * init() must run first, since every check and request uses the stored application context. A
 * request whose permissions are all granted is answered synchronously. Otherwise the listener is
 * parked in a static field and PermissionActivity is started; onResult() then hands the answer
 * back and clears the field. One listener is held at a time.
 */
package com.daltedex.permission.checker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, and asks the user for the missing ones through the transparent
 * PermissionActivity, whose result goes to the listener (per permission, then the whole request).
 */
public class PermissionUtil {
    private static Context sContext;
    private static PermissionListener sPendingListener;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isPermissionGranted(String permission) {
        // Before Android 6.0, permissions are granted at install time, so every check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                missing.add(permission);
            }
        }
        // Nothing is missing, so the granted callback fires synchronously for each permission,
        // followed by completion with an empty denied list.
        if (missing.isEmpty()) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                granted.add(permission);
                listener.onPermissionGranted(permission);
            }
            listener.onRequestComplete(granted, new ArrayList<String>());
            return;
        }
        sPendingListener = listener;
        Intent intent = new Intent(sContext, PermissionActivity.class);
        // All the asked permissions are passed on, not just the missing ones; those already
        // granted come back as granted.
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        // This flag is needed because the activity is started from the application context,
        // outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /** Called by PermissionActivity with the user's answer. */
    static void onResult(String[] permissions, int[] grantResults) {
        PermissionListener listener = sPendingListener;
        sPendingListener = null;
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result entry counts as denied: with 2 permissions and 1 result, the second
            // is reported denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
                listener.onPermissionGranted(permissions[i]);
            } else {
                denied.add(permissions[i]);
                listener.onPermissionDenied(permissions[i]);
            }
        }
        listener.onRequestComplete(granted, denied);
    }
}
