/*
 * Reads application meta-data entries from the manifest and exposes some of them as ints or
 * strings. Each getter calls getInfoFromManifest, which returns null when the package lookup
 * fails.
 */
package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestMetaInfoUtil {

    public static int getTuPrefix(Context context) {
        // The key must exist and hold an integer, because the returned Object is unboxed by this
        // cast.
        return (int) getInfoFromManifest(context, "com.matrix.tu_prefix");
    }

    public static Object getInfoFromManifest(Context context, String keyName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in at all.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.get(keyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAdGateVersion(Context context) {
        // String.valueOf turns a missing value into the text "null" rather than a null reference;
        // the same holds for every string getter below.
        return String.valueOf(getInfoFromManifest(context, "ad_gate_version"));
    }

    public static String getJsVersion(Context context) {
        return String.valueOf(getInfoFromManifest(context, "js_version"));
    }

    public static String getAdGateAppName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "ad_gate_app_name"));
    }

    public static String getStatPath(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.path"));
    }

    public static String getStatUsageType(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.usage_type"));
    }

    public static String getEdenActiveCode(Context context) {
        return String.valueOf(getInfoFromManifest(context, "EdenActiveCode"));
    }

    public static String getUpdatePackageName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "UpdatePackageName"));
    }

    public static String getBuglyVersion(Context context) {
        return String.valueOf(getInfoFromManifest(context, "BUGLY_VERSION"));
    }

    public static String getPrivacyDate(Context context) {
        String string = String.valueOf(getInfoFromManifest(context, "com.matrix.privacy.date"));
        // A value of the form A-B-C becomes A年B月C日: the first hyphen becomes 年 and every later
        // hyphen becomes 月.
        return string.replaceFirst("-", "年").replaceAll("-", "月") + "日";
    }
}
