/*
 * Answers two package questions through PackageManager: whether a package is installed, and which
 * package an APK file holds. A null context or empty input gives false or null.
 */
package com.eldedor.android.mediation.impl.zg.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ZGUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra details, since only existence matters;
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package name inside an APK file; null when it cannot be read. */
    public static String parsePackageName(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        // getPackageArchiveInfo returns null for a file it cannot parse, and that becomes a null
        // result.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }
}
