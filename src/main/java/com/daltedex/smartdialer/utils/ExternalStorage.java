package com.daltedex.smartdialer.utils;

import android.os.Environment;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;

public class ExternalStorage {

    /** The app's folder on the external storage (/sdcard/<package>), created when missing; null when no storage is mounted. */
    public static File getTouchPalContactDir() {
        // Null when no storage is mounted or the folder cannot be made, so callers must check for
        // null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), BaseUtil.getAppContext().getPackageName());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
