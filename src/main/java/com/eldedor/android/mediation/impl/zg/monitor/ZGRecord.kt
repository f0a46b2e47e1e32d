/*
 * Holds one row of the zg_record table as an immutable value and converts it to ContentValues for
 * writing. The constructor order matches the positional reads in ZGSDK.findLast, so parameters
 * must be reordered in both places together. The trailing parameters have defaults, so callers may
 * omit everything from downloadType to recordSource.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.ContentValues

/**
 * One app-download ad the monitor follows: where it was shown, its app, and when it was
 * downloaded, installed and opened.
 */
data class ZGRecord(
        val sourceId: Int,
        val pos: Int,
        val adType: Int,
        val adId: String?,
        val sourceSize: Int,
        val sourceCount: Int,
        val status: Boolean,
        val installed: Boolean,
        val downloadedIsCache: Boolean,
        val downloadTime: Long,
        val installTime: Long,
        val lastInstallGuideTime: Long,
        val openTime: Long,
        val updateTime: Long,
        val path: String,
        val appId: String,
        val appName: String,
        val packageName: String,
        val appTitle: String,
        val appInfo: String,
        val appInfoCode: Int,
        val downloadType: Int = 0,
        val isCached: Boolean = false,
        val ratio: Double = 0.0,
        val sspId: Int = adType,
        val reqId: String = "",
        val placement: String = "",
        val recordSource: Int = 0) {

    /**
     * Each property maps to its column, and booleans become 1 or 0 to fit the INTEGER columns that
     * RecordCursor reads back.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(RecordDbHelper.COL_SOURCE_ID, sourceId)
        values.put(RecordDbHelper.COL_POS, pos)
        values.put(RecordDbHelper.COL_AD_TYPE, adType)
        // adId is the only nullable field; a missing value is stored as SQL NULL.
        values.put(RecordDbHelper.COL_AD_ID, adId)
        values.put(RecordDbHelper.COL_SOURCE_SIZE, sourceSize)
        values.put(RecordDbHelper.COL_SOURCE_COUNT, sourceCount)
        values.put(RecordDbHelper.COL_STATUS, if (status) 1 else 0)
        values.put(RecordDbHelper.COL_INSTALLED, if (installed) 1 else 0)
        values.put(RecordDbHelper.COL_DOWNLOADED_IS_CACHE, if (downloadedIsCache) 1 else 0)
        values.put(RecordDbHelper.COL_DOWNLOAD_TIME, downloadTime)
        values.put(RecordDbHelper.COL_INSTALL_TIME, installTime)
        values.put(RecordDbHelper.COL_INSTALL_GUIDE_TIME, lastInstallGuideTime)
        values.put(RecordDbHelper.COL_OPEN_TIME, openTime)
        // A zero or negative update time is stamped with the current time at write, so the row
        // still sorts by recency in findLast, which orders by update_time descending.
        values.put(RecordDbHelper.COL_UPDATE_TIME, if (updateTime > 0) updateTime else System.currentTimeMillis())
        values.put(RecordDbHelper.COL_PATH, path)
        values.put(RecordDbHelper.COL_APP_ID, appId)
        values.put(RecordDbHelper.COL_APP_NAME, appName)
        values.put(RecordDbHelper.COL_PACKAGE_NAME, packageName)
        values.put(RecordDbHelper.COL_APP_TITLE, appTitle)
        values.put(RecordDbHelper.COL_APP_INFO, appInfo)
        values.put(RecordDbHelper.COL_APP_INFO_CODE, appInfoCode)
        values.put(RecordDbHelper.COL_DOWNLOAD_TYPE, downloadType)
        values.put(RecordDbHelper.COL_IS_CACHED, if (isCached) 1 else 0)
        values.put(RecordDbHelper.COL_RATIO, ratio)
        // sspId defaults to adType, so a record built with adType 101 and no sspId stores 101 in
        // both columns.
        values.put(RecordDbHelper.COL_SSP_ID, sspId)
        values.put(RecordDbHelper.COL_REQ_ID, reqId)
        values.put(RecordDbHelper.COL_PLACEMENT, placement)
        values.put(RecordDbHelper.COL_RECORD_SOURCE, recordSource)
        return values
    }
}
