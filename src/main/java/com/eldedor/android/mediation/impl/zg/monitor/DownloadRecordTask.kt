package com.eldedor.android.mediation.impl.zg.monitor

import android.util.Log
import com.game.matrix_crazygame.StringDecoder
import kotlin.jvm.internal.Ref

internal class DownloadRecordTask (
    private val adType: Int,
    private val ad: Any?,
    private val autoDownload: Boolean,
    private val adId: String?,
    private val appTitle: String?,
    private val downloadPath: Ref.ObjectRef<String>,
    private val appTitle0: String?,
    private val sourceId: Int,
    private val pos: Int,
    private val apkLink: String?,
    private val adRatio: Double,
    private val sourceSize: Int,
    private val sourceCount: Int
) : kotlin.Function0<Unit> {
    override fun invoke(): Unit =
        record()

    fun record() {
        var packageName = AdPlatformRegistry.instance.getBinding(adType, ad).getPackageName(ad)
        val isPackageInstalled = ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName)

        val isAutoDownload = if (autoDownload) 1 else 2
        AppConversionCollection.getInstance()
            .onAppAdClicked(
                adType,
                packageName,
                isPackageInstalled,
                adId,
                appTitle,
                isAutoDownload
            )

        if (packageName.isNullOrBlank()) {
            //只有该类型可以从下载文件解析包名
            if (adType != 118) {
                if (ZGSDK.isDebug()) {
                    Log.w(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + adId + StringDecoder.decode("")
                    )
                }
                return
            }
            if (downloadPath.element.isBlank()) {
                if (ZGSDK.isDebug()) {
                    Log.w(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + adId + StringDecoder.decode("")
                    )
                }
                return
            }
            packageName = ZGUtils.parsePackageName(ZGSDK.mContext, downloadPath.element)
        }

        val appId = AdPlatformRegistry.instance.getBinding(adType, ad).getAppId(ad)
        val appName = AdPlatformRegistry.instance.getBinding(adType, ad).getAppName(ad) ?: appTitle0
        val appInfo = AdPlatformRegistry.instance.getBinding(adType, ad).getAppInfo(ad)
        val appInfoCode = AdPlatformRegistry.instance.getBinding(adType, ad).getAppInfoCode(ad)

        val existingFile = ZGRecorder.checkCachedApkFile(downloadPath.element, adType, packageName)
        var status = false

        if (existingFile != null) {
            downloadPath.element = existingFile.absolutePath
            if (ZGSDK.isDebug()) {
                Log.d(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + existingFile.absolutePath + "]"
                )
            }
            AppConversionCollection.getInstance()
                .onAdDownloaded(
                    adType,
                    packageName,
                    adId,
                    appTitle,
                    true,
                    isPackageInstalled
                )
            status = true
        }
        var isNewRecord = true

        //查询已有记录，存在则逐条更新
        try {
            val readableDatabase = ZGRecorder.dbHelper.readableDatabase
            val query = (StringDecoder.decode("") + sourceId +
                    StringDecoder.decode("") + pos +
                    StringDecoder.decode("") + adType +
                    StringDecoder.decode("") + adId?.replace("'", "''") +
                    StringDecoder.decode("") + packageName?.replace("'", "''") +
                    StringDecoder.decode("")).trimMargin()
            val cursor = readableDatabase.rawQuery(query, null)
            if (cursor != null) {
                val recordCursor = RecordCursor(cursor)
                if (recordCursor.count > 0) {
                    recordCursor.moveToFirst()
                    isNewRecord = false

                    do {
                        val existingAppId = recordCursor.getString(recordCursor.getColumnIndex(StringDecoder.decode("")))
                        val existingAppName = recordCursor.getString(recordCursor.getColumnIndex(StringDecoder.decode("")))
                        val existingAppInfo = recordCursor.getString(recordCursor.getColumnIndex(StringDecoder.decode("")))
                        val existingLink = recordCursor.getString(recordCursor.getColumnIndex(StringDecoder.decode("")))
                        val existingTitle = recordCursor.getString(recordCursor.getColumnIndex(StringDecoder.decode("")))
                        val existingStatus =
                            recordCursor.getBoolean(recordCursor.getColumnIndex(StringDecoder.decode("")), false)

                        val updates = mutableListOf<String>()
                        updates.add(StringDecoder.decode("") + System.currentTimeMillis())

                        if (!appName.isNullOrBlank() && appName != existingAppName) {
                            updates.add(StringDecoder.decode("") + appName.replace("'", "''") + '\'')
                        }

                        if (!appId.isNullOrBlank() && appId != existingAppId) {
                            updates.add(StringDecoder.decode("") + appId.replace("'", "''") + '\'')
                        }

                        if (!appInfo.isNullOrBlank() && appInfo != existingAppInfo) {
                            updates.add(StringDecoder.decode("") + appInfo.replace("'", "''") + '\'')
                            updates.add(StringDecoder.decode("") + appInfoCode)
                        }

                        if (!apkLink.isNullOrBlank() && apkLink != existingLink) {
                            updates.add(StringDecoder.decode("") + downloadPath.element.replace("'", "''") + '\'')
                        }

                        if (!appTitle.isNullOrBlank() && appTitle != existingTitle) {
                            updates.add(StringDecoder.decode("") + appTitle.replace("'", "''") + '\'')
                        }

                        if (status) {
                            if (!existingStatus) {
                                updates.add(StringDecoder.decode(""))
                            }
                            updates.add(StringDecoder.decode("") + downloadPath.element.replace("'", "''") + '\'')
                            updates.add(StringDecoder.decode(""))
                            updates.add(StringDecoder.decode("") + System.currentTimeMillis())
                        }
                        if (isAutoDownload == 2) {
                            updates.add(StringDecoder.decode("") + isAutoDownload)
                        }
                        updates.add(StringDecoder.decode("") + adRatio)
                        val assignments = updates.joinToString(StringDecoder.decode(""))
                        if (assignments.isNotBlank()) {
                            ZGRecorder.dbHelper.writableDatabase.execSQL(
                                (StringDecoder.decode("") + assignments +
                                        StringDecoder.decode("") + sourceId +
                                        StringDecoder.decode("") + pos +
                                        StringDecoder.decode("") + adType +
                                        StringDecoder.decode("") + adId?.replace("'", "''") +
                                        StringDecoder.decode("") + packageName?.replace("'", "''") +
                                        StringDecoder.decode("")).trimMargin()
                            )
                        }
                    } while (recordCursor.moveToNext())
                }
                recordCursor.close()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        //没有已有记录时插入新记录
        if (isNewRecord) {
            try {
                ZGRecorder.dbHelper.writableDatabase.insert(
                    StringDecoder.decode(""), null,
                    ZGRecord(
                        sourceId,
                        pos,
                        adType,
                        adId,
                        sourceSize,
                        sourceCount,
                        status,
                        ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName),
                        false,
                        if (status) System.currentTimeMillis() else 0L,
                        0L, 0L, 0L, 0L,
                        downloadPath.element,
                        appId ?: "",
                        appName ?: "",
                        packageName ?: "",
                        appTitle ?: "",
                        appInfo ?: "",
                        appInfoCode,
                        downloadType = isAutoDownload,
                        isCached = status,
                        ratio = adRatio
                    )
                        .toContentValues()
                )
            } catch (t: Throwable) {
                if (ZGSDK.isDebug()) {
                    Log.e(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + t.message
                    )
                }
                t.printStackTrace()
            }
        }
    }
}
