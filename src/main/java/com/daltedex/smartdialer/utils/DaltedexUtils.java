/*
 * Compares fixed string literals, so isQaOrDev, isDev and isDebug all return false whatever the
 * build.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DaltedexUtils extends BaseUtil {

    public static boolean isQaOrDev() {
        return TextUtils.equals("debug", "release")
                || TextUtils.equals("daily", "release");
    }

    public static boolean isDev() {
        return TextUtils.equals("debug", "release");
    }

    public static boolean isDebug() {
        return false;
    }
}
