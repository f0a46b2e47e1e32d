/*
 * Wraps one private preferences file, opened on the first getInstance() with the application from
 * bbase.app(). Reads return the stored value or the given default. Writes use apply(), so they
 * show in memory at once and reach disk later.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

/**
 * The business SDK's own preferences.
 */
public class SharePreUtils {
    private static final String NAME = "bbase_share_pre";
    private static volatile SharePreUtils sInstance;
    private final SharedPreferences mSp;

    private SharePreUtils(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharePreUtils getInstance() {
        if (sInstance == null) {
            // Double-checked locking on the volatile field creates the instance only once, even
            // when threads race.
            synchronized (SharePreUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharePreUtils(bbase.app());
                }
            }
        }
        return sInstance;
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
