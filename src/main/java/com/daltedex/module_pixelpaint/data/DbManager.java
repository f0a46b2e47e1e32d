/*
 * Gives the module one shared LiteOrm database, pixelpaint.db, opened with the app context on the
 * first getInstance call. update and query pass straight through to it, and getDb exposes it for
 * other calls.
 */
package com.daltedex.module_pixelpaint.data;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * The module's database (puzzle pictures and their progress).
 */
public class DbManager {
    private static final String DB_NAME = "pixelpaint.db";
    private static volatile DbManager sInstance;
    private final LiteOrm mDb;

    private DbManager() {
        mDb = LiteOrm.newSingleInstance(BaseUtil.getAppContext(), DB_NAME);
    }

    public static DbManager getInstance() {
        // Double-checked locking: sInstance is volatile, so no thread sees a half-built instance.
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager();
                }
            }
        }
        return sInstance;
    }

    public LiteOrm getDb() {
        return mDb;
    }

    public int update(Object entity) {
        return mDb.update(entity);
    }

    public <T> List<T> query(Class<T> clazz) {
        return mDb.query(clazz);
    }
}
