/*
 * Tells whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as absent. A null or empty name returns false without a lookup.
 */
package com.daltedex.smartdialer.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class PackageUtil {

    public static boolean isPkgInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            BaseUtil.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
