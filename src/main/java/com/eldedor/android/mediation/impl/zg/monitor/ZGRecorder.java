package com.eldedor.android.mediation.impl.zg.monitor;

import android.text.TextUtils;

import java.io.File;

/**
 * The monitor's store: its database and the APK files already downloaded.
 */
public class ZGRecorder {
    /**
     * ZGSDK.init sets this to the same helper as ZGSDK.dbHelper.
     */
    public static RecordDbHelper dbHelper;

    /** The APK at the path when it exists and holds the package (or any package when none is known). */
    public static File checkCachedApkFile(String path, int adType, String packageName) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // A missing, non-regular or empty file does not count as cached.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        // The package check is skipped when no package is known or before ZGSDK.init sets the
        // context.
        if (!TextUtils.isEmpty(packageName) && ZGSDK.mContext != null
                && !packageName.equals(ZGUtils.parsePackageName(ZGSDK.mContext, path))) {
            return null;
        }
        return file;
    }
}
