/*
 * Handles a finished download of an ad-linked package. It resolves the package name, parsing it
 * from the APK when none was given. It finds the last stored record by package, or else by APK
 * path, and reports the download to AppConversionCollection with that record's sspId and reqId. It
 * then queries the recorder database for a matching row, and only if one exists it runs a second
 * write statement stamped with the current time. Each database step is wrapped so a failure is
 * logged in debug mode and printed rather than thrown.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.util.Log
import com.game.matrix_crazygame.StringDecoder

internal class DownloadReportTask(
        private val packageName: String,
        private val apkPath: String) : () -> Unit {

    override fun invoke() {
        // An empty packageName falls back to the name parsed from the APK at apkPath, and to an
        // empty string if parsing yields null.
        val finalPkg = if (packageName.isEmpty()) ZGUtils.parsePackageName(ZGSDK.mContext, apkPath) ?: "" else packageName
        val lastRecord = ZGSDK.findLastRecordByPackageName(finalPkg) ?: ZGSDK.findLastRecordByApkPath(apkPath)
        // Without any matching record, the report uses sspId 0 and an empty reqId.
        val sspId = lastRecord?.sspId ?: 0
        val finalReqId = lastRecord?.reqId ?: ""
        if (ZGSDK.isDebug) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + sspId + StringDecoder.decode("") + finalPkg + StringDecoder.decode("") + apkPath)
        }
        // downloadByCache is true when the package is already installed at the time of the report.
        val downloadByCache = ZGUtils.isPackageInstalled(ZGSDK.mContext, finalPkg)
        AppConversionCollection.get().onAdDownloaded(sspId, finalPkg, ZGSDK.getPlacementOfPackage(finalPkg), finalReqId, false, downloadByCache)
        // Debug-only diagnostic for sspId 107: it reads one column from the first matching row and
        // logs it, and any error here is swallowed.
        if (ZGSDK.isDebug && sspId == 107) {
            try {
                val sql = StringDecoder.decode("") + sspId +
                        StringDecoder.decode("") + finalPkg +
                        StringDecoder.decode("") + apkPath +
                        StringDecoder.decode("")
                val db = ZGRecorder.dbHelper.readableDatabase
                val cursor = db.rawQuery(sql.trimMargin(), null)
                if (cursor != null) {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        val index = cursor.getColumnIndex(StringDecoder.decode(""))
                        val placement = cursor.getString(index)
                        if (ZGSDK.isDebug) {
                            Log.w(StringDecoder.decode(""), StringDecoder.decode("") + placement + StringDecoder.decode("") + apkPath + StringDecoder.decode("") + finalPkg + "]")
                        }
                    }
                    cursor.close()
                }
            } catch (t: Throwable) {
                // debug diagnostics only, failures are ignored
            }
        }
        // needUpdate becomes true only when the lookup returns at least one row, so the write
        // below is skipped when there is no row or the query fails.
        var needUpdate = false
        var error: Throwable? = null
        try {
            val sql = StringDecoder.decode("") + sspId +
                    StringDecoder.decode("") + finalPkg +
                    StringDecoder.decode("") + apkPath +
                    StringDecoder.decode("")
            val db = ZGRecorder.dbHelper.readableDatabase
            val cursor = db.rawQuery(sql.trimMargin(), null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    needUpdate = true
                }
                cursor.close()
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

        if (needUpdate) {
            var insertError: Throwable? = null
            try {
                val writableDatabase = ZGRecorder.dbHelper.writableDatabase
                val sql2 = StringDecoder.decode("") + System.currentTimeMillis() +
                        StringDecoder.decode("") + finalPkg +
                        StringDecoder.decode("") + apkPath +
                        StringDecoder.decode("") + sspId +
                        StringDecoder.decode("") + finalPkg +
                        StringDecoder.decode("") + apkPath +
                        StringDecoder.decode("")
                writableDatabase.execSQL(sql2.trimMargin())
            } catch (t: Throwable) {
                insertError = t
            }

            if (insertError != null) {
                if (ZGSDK.isDebug) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + insertError?.message)
                }
                insertError?.printStackTrace()
            }
        }
    }
}
