package com.daltedex.dialer.base;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Facts about the phone's system (MIUI and its version name).
 */
public class OSUtil {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getMiuiVersionName());
    }

    /** The MIUI version name ("V9"...), empty when the system is not MIUI. */
    public static String getMiuiVersionName() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden API, reached by reflection. Any failure reads as "", so
            // the system counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
