/*
 * Runs one SQL statement on ZGSDK's writable database with a time cutoff of now minus
 * ZGSDK.maxCacheDays days built into its text; any failure is caught, logged only in debug mode,
 * and its stack trace printed.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.util.Log
import com.game.matrix_crazygame.StringDecoder
import java.util.concurrent.TimeUnit

internal object CacheCleanupTask : () -> Unit {

    override fun invoke() {
        var error: Throwable? = null
        try {
            val writableDatabase = ZGSDK.dbHelper.writableDatabase
            // With maxCacheDays = 7, the cutoff is the current millis minus 604,800,000.
            val sql = StringDecoder.decode("") +
                    (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(ZGSDK.maxCacheDays)) +
                    StringDecoder.decode("")
            writableDatabase.execSQL(sql.trimMargin())
        } catch (t: Throwable) {
            error = t
        }
        if (error != null) {
            if (ZGSDK.isDebug) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + error?.message)
            }
            error?.printStackTrace()
        }
    }
}
