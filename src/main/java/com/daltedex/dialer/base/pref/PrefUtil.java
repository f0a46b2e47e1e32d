/*
 * Each getter reads the whole map through getAll() and checks the stored type. A missing key or a
 * type mismatch returns the default instead of throwing, as the typed getters would. Setters write
 * with apply(), which updates memory at once and saves to disk in the background.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Key/value settings of the app, kept in the default SharedPreferences of the app context.
 */
public class PrefUtil {

    /**
     * The context comes from the BaseUtil adapter, so BaseUtil.init must run first.
     */
    private static SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(BaseUtil.getAppContext());
    }

    public static void setKey(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    public static void setKey(String key, float value) {
        getPref().edit().putFloat(key, value).apply();
    }

    public static void setKey(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    /**
     * A value stored as the string "true" is not a Boolean, so defValue comes back.
     */
    public static boolean getKeyBoolean(String key, boolean defValue) {
        Object value = getPref().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    /** A key written with another number type (int/long) is read as this one. */
    public static int getKeyInt(String key, int defValue) {
        // A long outside the int range is narrowed; for example, 4294967297L reads as 1.
        Object value = getPref().getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public static long getKeyLong(String key, long defValue) {
        Object value = getPref().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public static float getKeyFloat(String key, float defValue) {
        Object value = getPref().getAll().get(key);
        // A stored int or long is widened to float as well.
        return value instanceof Number ? ((Number) value).floatValue() : defValue;
    }

    public static String getKeyString(String key, String defValue) {
        // A stored number is not turned into text; it gives defValue.
        Object value = getPref().getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public static void deleteKey(String key) {
        // After removal, every getter returns its default for this key.
        getPref().edit().remove(key).apply();
    }
}
