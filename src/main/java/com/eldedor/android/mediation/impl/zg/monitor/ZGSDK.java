/*
 * Keeps one static monitor state. mContext also serves as the init flag, and dbHelper is shared
 * with ZGRecorder. All background tasks go through a single-thread executor, so they run one at a
 * time in submission order. The lookups read the newest matching row by update time and return
 * null rather than throwing.
 */
package com.eldedor.android.mediation.impl.zg.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.eldedor.android.mediation.api.IZGApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Ref;

/**
 * The download/install monitor of app ads: init() opens its database, clears old records and
 * reports each app installed afterwards (InstallReportTask); zgApi() records the click of an app ad
 * (DownloadRecordTask). The tasks run on one background thread.
 */
public class ZGSDK {
    /**
     * Non-null only after init, which uses it to ignore repeated calls.
     */
    public static Context mContext;
    public static RecordDbHelper dbHelper;
    public static long maxCacheDays = 7;
    public static boolean isDebug;
    /**
     * One thread means the cleanup queued by init runs before any install report or click record
     * submitted later.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Synchronized with the mContext check, so concurrent or repeated calls set up only once; a
     * later call with another debug flag changes nothing.
     */
    public static synchronized void init(Context context, boolean debug) {
        if (mContext != null) {
            return;
        }
        // Keeps the application context rather than the caller's, so a passed activity is not
        // held.
        mContext = context.getApplicationContext();
        isDebug = debug;
        dbHelper = new RecordDbHelper(mContext);
        ZGRecorder.dbHelper = dbHelper;
        // Queued first, so old records are cleared before later tasks touch the table.
        sExecutor.execute(CacheCleanupTask.INSTANCE::invoke);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // For data "package:com.example.app" the scheme-specific part is
                // "com.example.app"; without data the name stays null and is still passed on.
                String packageName = data != null ? data.getSchemeSpecificPart() : null;
                // The lookup runs in onReceive before the task is queued; with no record, the task
                // gets an empty path.
                ZGRecord last = packageName != null ? findLastRecordByPackageName(packageName) : null;
                sExecutor.execute(new InstallReportTask(packageName, last != null ? last.getPath() : "")::invoke);
            }
        }, filter);
    }

    /** The click tracking of app ads the materials call through Repository.getZGApi(). */
    public static IZGApi zgApi() {
        // Each call returns a new lambda; clicks that arrive before init are dropped because
        // dbHelper is still null.
        return (space, configId, sspId, placement, outer, inner, packageName, appName, adm, downloadUrl, autoDownload,
                ecpm) -> {
            if (dbHelper == null) {
                return;
            }
            // downloadUrl is wrapped in a Ref holder, with null turned into an empty string, for
            // the task's path argument.
            Ref.ObjectRef<String> path = new Ref.ObjectRef<>();
            path.element = downloadUrl != null ? downloadUrl : "";
            sExecutor.execute(new DownloadRecordTask(sspId, adm, autoDownload, placement, appName, path, appName, space,
                    outer, downloadUrl, ecpm, 0, 0)::invoke);
        };
    }

    public static ZGRecord findLastRecordByPackageName(String packageName) {
        return findLast(RecordDbHelper.COL_PACKAGE_NAME + " = ?", packageName);
    }

    public static ZGRecord findLastRecordByApkPath(String apkPath) {
        return findLast(RecordDbHelper.COL_PATH + " = ?", apkPath);
    }

    /**
     * Returns an empty string, not null, when no record exists.
     */
    public static String getPlacementOfPackage(String packageName) {
        ZGRecord record = findLastRecordByPackageName(packageName);
        return record != null ? record.getPlacement() : "";
    }

    private static ZGRecord findLast(String selection, String value) {
        // Returns null before init or for a null value; the value is passed as a bound argument,
        // never inserted into the SQL text.
        if (dbHelper == null || value == null) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Ordered by update_time descending with a limit of 1, so only the newest match is read;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = db.query(RecordDbHelper.TABLE, null, selection, new String[]{value}, null, null,
                RecordDbHelper.COL_UPDATE_TIME + " DESC", "1")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Wrapped so boolean columns read 0/1 and NULL as false.
            RecordCursor c = new RecordCursor(cursor);
            return new ZGRecord(
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_SOURCE_ID)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_POS)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_AD_TYPE)),
                    c.getString(c.getColumnIndex(RecordDbHelper.COL_AD_ID)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_SOURCE_SIZE)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_SOURCE_COUNT)),
                    c.getBoolean(c.getColumnIndex(RecordDbHelper.COL_STATUS), false),
                    c.getBoolean(c.getColumnIndex(RecordDbHelper.COL_INSTALLED), false),
                    c.getBoolean(c.getColumnIndex(RecordDbHelper.COL_DOWNLOADED_IS_CACHE), false),
                    c.getLong(c.getColumnIndex(RecordDbHelper.COL_DOWNLOAD_TIME)),
                    c.getLong(c.getColumnIndex(RecordDbHelper.COL_INSTALL_TIME)),
                    c.getLong(c.getColumnIndex(RecordDbHelper.COL_INSTALL_GUIDE_TIME)),
                    c.getLong(c.getColumnIndex(RecordDbHelper.COL_OPEN_TIME)),
                    c.getLong(c.getColumnIndex(RecordDbHelper.COL_UPDATE_TIME)),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_PATH))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_APP_ID))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_APP_NAME))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_PACKAGE_NAME))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_APP_TITLE))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_APP_INFO))),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_APP_INFO_CODE)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_DOWNLOAD_TYPE)),
                    c.getBoolean(c.getColumnIndex(RecordDbHelper.COL_IS_CACHED), false),
                    c.getDouble(c.getColumnIndex(RecordDbHelper.COL_RATIO)),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_SSP_ID)),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_REQ_ID))),
                    nonNull(c.getString(c.getColumnIndex(RecordDbHelper.COL_PLACEMENT))),
                    c.getInt(c.getColumnIndex(RecordDbHelper.COL_RECORD_SOURCE)));
        } catch (RuntimeException e) {
            // Any runtime failure while reading, such as a missing column, yields null instead of
            // propagating.
            return null;
        }
    }

    /**
     * Every text column except ad_id passes through here, so SQL NULL becomes an empty string for
     * the non-null ZGRecord fields.
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
