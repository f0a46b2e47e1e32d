package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * State shared by the app's processes (app/activity status, account id, cookie, guide flags), kept
 * in a named SharedPreferences file of its own that is re-read across processes.
 */
public class PrefEssentialUtil {
    private static final String PREF_NAME = "essential_pref";

    /**
     * Fetched on every call so that the multi-process mode can re-read a file written by another
     * process.
     */
    private static SharedPreferences getPref() {
        return BaseUtil.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * apply() updates memory at once and the file later. Another process may read the old value
     * until then.
     */
    public static void setKey(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        // Read through getAll(), so a value of another type yields defValue instead of a
        // ClassCastException.
        Object value = getPref().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    /** A key written as int is read as long too. */
    public static long getKeyLong(String key, long defValue) {
        Object value = getPref().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public static String getKeyString(String key, String defValue) {
        Object value = getPref().getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public static void deleteKey(String key) {
        getPref().edit().remove(key).apply();
    }
}
