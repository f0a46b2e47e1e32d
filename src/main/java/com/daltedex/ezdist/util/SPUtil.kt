/*
 * Wraps the ezdist_upgrade preference file in one shared instance. The file is looked up again on
 * every call through EzUpgradeClient's context.
 */
package com.daltedex.ezdist.util

import android.content.Context
import android.content.SharedPreferences
import com.daltedex.ezdist.EzUpgradeClient

/**
 * The upgrade client's preferences.
 */
class SPUtil private constructor() {
    /**
     * Stays null until EzUpgradeClient.init sets the context. Until then, every get returns its
     * default and every put does nothing.
     */
    private val prefs: SharedPreferences?
        get() = EzUpgradeClient.mContext?.getSharedPreferences("ezdist_upgrade", Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int = 0): Int = prefs?.getInt(key, def) ?: def

    fun putInt(key: String, value: Int) {
        // apply writes to disk asynchronously, so a later get sees the value at once even though
        // it may not be on disk yet.
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    fun getLong(key: String, def: Long = 0L): Long = prefs?.getLong(key, def) ?: def

    fun putLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply()
    }

    fun getString(key: String): String? = prefs?.getString(key, null)

    fun putString(key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        private val instance = SPUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
