/*
 * Creates the SQLite file zg_monitor.db at schema version 1 with the single zg_record table.
 * ZGRecord.toContentValues uses the column name constants for writes and ZGSDK.findLast uses them
 * for reads, so renaming one here changes both sides. A new column must be added to the CREATE
 * statement, to the record and to both mappings.
 */
package com.eldedor.android.mediation.impl.zg.monitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The monitor's database: one table of ZGRecord rows.
 */
public class RecordDbHelper extends SQLiteOpenHelper {
    /**
     * Package-private, so only the monitor package builds queries on these names.
     */
    static final String TABLE = "zg_record";
    static final String COL_SOURCE_ID = "source_id";
    static final String COL_POS = "pos";
    static final String COL_AD_TYPE = "ad_type";
    static final String COL_AD_ID = "ad_id";
    static final String COL_SOURCE_SIZE = "source_size";
    static final String COL_SOURCE_COUNT = "source_count";
    static final String COL_STATUS = "status";
    static final String COL_INSTALLED = "installed";
    static final String COL_DOWNLOADED_IS_CACHE = "downloaded_is_cache";
    static final String COL_DOWNLOAD_TIME = "download_time";
    static final String COL_INSTALL_TIME = "install_time";
    static final String COL_INSTALL_GUIDE_TIME = "install_guide_time";
    static final String COL_OPEN_TIME = "open_time";
    static final String COL_UPDATE_TIME = "update_time";
    static final String COL_PATH = "path";
    static final String COL_APP_ID = "app_id";
    static final String COL_APP_NAME = "app_name";
    static final String COL_PACKAGE_NAME = "package_name";
    static final String COL_APP_TITLE = "app_title";
    static final String COL_APP_INFO = "app_info";
    static final String COL_APP_INFO_CODE = "app_info_code";
    static final String COL_DOWNLOAD_TYPE = "download_type";
    static final String COL_IS_CACHED = "is_cached";
    static final String COL_RATIO = "ratio";
    static final String COL_SSP_ID = "ssp_id";
    static final String COL_REQ_ID = "req_id";
    static final String COL_PLACEMENT = "placement";
    static final String COL_RECORD_SOURCE = "record_source";

    RecordDbHelper(Context context) {
        // The database opens lazily on the first getReadableDatabase or getWritableDatabase call;
        // at version 1, only onCreate runs on a fresh file.
        super(context, "zg_monitor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are stored as INTEGER 0/1, times as INTEGER and ratio as REAL; the _id key is
        // not part of ZGRecord. IF NOT EXISTS keeps a repeated create harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_SOURCE_ID + " INTEGER, " + COL_POS + " INTEGER, " + COL_AD_TYPE + " INTEGER, " + COL_AD_ID + " TEXT, "
                + COL_SOURCE_SIZE + " INTEGER, " + COL_SOURCE_COUNT + " INTEGER, " + COL_STATUS + " INTEGER, "
                + COL_INSTALLED + " INTEGER, " + COL_DOWNLOADED_IS_CACHE + " INTEGER, " + COL_DOWNLOAD_TIME + " INTEGER, "
                + COL_INSTALL_TIME + " INTEGER, " + COL_INSTALL_GUIDE_TIME + " INTEGER, " + COL_OPEN_TIME + " INTEGER, "
                + COL_UPDATE_TIME + " INTEGER, " + COL_PATH + " TEXT, " + COL_APP_ID + " TEXT, " + COL_APP_NAME + " TEXT, "
                + COL_PACKAGE_NAME + " TEXT, " + COL_APP_TITLE + " TEXT, " + COL_APP_INFO + " TEXT, "
                + COL_APP_INFO_CODE + " INTEGER, " + COL_DOWNLOAD_TYPE + " INTEGER, " + COL_IS_CACHED + " INTEGER, "
                + COL_RATIO + " REAL, " + COL_SSP_ID + " INTEGER, " + COL_REQ_ID + " TEXT, " + COL_PLACEMENT + " TEXT, "
                + COL_RECORD_SOURCE + " INTEGER)");
    }

    /**
     * Empty, so raising the version in the constructor leaves the existing table and rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
