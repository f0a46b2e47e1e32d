/*
 * Reads the channel meta-data as a string and compares it with "google" to tell a Google channel
 * build.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;

/**
 * The channel the APK was built for, from the manifest meta-data "com.matrix.channel_code".
 */
public class ChannelCodeUtils {
    public static final String GOOGLE_CHANNEL = "google";

    public static String getChannelCode(Context context) {
        // If the lookup returns null, String.valueOf gives "null", which never equals google.
        return String.valueOf(ManifestMetaInfoUtil.getInfoFromManifest(context, "com.matrix.channel_code"));
    }

    public static boolean isGoogleChannel() {
        return GOOGLE_CHANNEL.equals(getChannelCode(BaseUtil.getAppContext()));
    }
}
