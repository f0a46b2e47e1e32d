package com.daltedex.module_pixelpaint.commercial;

import android.content.Context;

/**
 * Reads the module's settings from the app manifest's meta-data (the same entries the app's own
 * ManifestMetaInfoUtil reads).
 */
public class ManifestMetaInfoUtil {

    public static int getTuPrefix(Context context) {
        // Delegates so that the module and the app read the same manifest values.
        return com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil.getTuPrefix(context);
    }

    public static String getStatPath(Context context) {
        return com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil.getStatPath(context);
    }
}
