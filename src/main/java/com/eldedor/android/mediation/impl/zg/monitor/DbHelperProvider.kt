/*
 * Returns ZGRecorder's shared RecordDbHelper on every invocation and holds no reference of its
 * own.
 */
package com.eldedor.android.mediation.impl.zg.monitor

internal object DbHelperProvider : () -> RecordDbHelper {

    override fun invoke(): RecordDbHelper {
        return ZGRecorder.dbHelper
    }
}
