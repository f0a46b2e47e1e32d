/*
 * Reports an ad-linked app install and updates its stored record. For a non-blank package name it
 * checks whether the package is installed. If it is, it reads the last record for that package and
 * reports either a plain install or a guided install, depending on whether the record has a
 * nonzero lastInstallGuideTime, then writes the current time into the database. If it is not
 * installed, it runs a different statement keyed by the package name. Errors are caught, logged in
 * debug mode and printed.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.util.Log
import com.game.matrix_crazygame.StringDecoder

internal class InstallReportTask(
        private val packageName: String?,
        private val apkPath: String) : () -> Unit {

    override fun invoke() {
        var error: Throwable? = null
        try {
            // A null or blank packageName skips all work, including both database writes.
            if (!packageName.isNullOrBlank()) {
                val installed = ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName)
                if (installed) {
                    val lastRecord = ZGSDK.findLastRecordByPackageName(packageName)
                    val placement = lastRecord?.placement ?: ""
                    val sspId = lastRecord?.sspId ?: 0
                    val reqId = lastRecord?.reqId ?: ""
                    val recordSource = lastRecord?.recordSource ?: 0
                    val isDownloadByCache = lastRecord?.downloadedIsCache ?: false
                    val lastInstallGuideTime = lastRecord?.lastInstallGuideTime ?: 0L
                    // A missing record also yields 0 here, so it is reported as a plain install
                    // with sspId 0 and an empty placement and reqId.
                    if (lastInstallGuideTime == 0L) {
                        AppConversionCollection.get().onAdInstalled(sspId, packageName, apkPath, placement, reqId, recordSource, isDownloadByCache)
                    } else {
                        AppConversionCollection.get().onAdZGGuideInstalled(sspId, packageName, placement, reqId)
                    }
                }
                if (installed) {
                    val writableDatabase = ZGRecorder.dbHelper.writableDatabase
                    val sql = StringDecoder.decode("") +
                            System.currentTimeMillis() +
                            StringDecoder.decode("") + packageName +
                            StringDecoder.decode("")
                    writableDatabase.execSQL(sql.trimMargin())
                } else {
                    val writableDatabase = ZGRecorder.dbHelper.writableDatabase
                    val sql = StringDecoder.decode("") + packageName +
                            StringDecoder.decode("")
                    writableDatabase.execSQL(sql.trimMargin())
                }
            }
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
