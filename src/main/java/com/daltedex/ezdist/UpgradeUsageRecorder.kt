/*
 * Forwards upgrade events to the host's EzUpgradeConfig, using the event's stage as the action.
 * Before init sets the config, events are dropped.
 */
package com.daltedex.ezdist

import android.util.Log

/**
 * Hands the upgrade events to the host's recorder.
 */
object UpgradeUsageRecorder {
    private const val CATEGORY = "ezdist"

    fun record(map: HashMap<String, Any>) {
        EzUpgradeClient.mConfig?.record(CATEGORY, map["stage"]?.toString() ?: "upgrade", map)
    }

    fun recordException(tag: String, where: String, e: Throwable) {
        Log.w(tag, "$where: $e")
        // The throwable's toString becomes error_msg.
        val map = hashMapOf<String, Any>("stage" to "exception", "where" to where, "error_msg" to "$e")
        record(map)
    }
}
