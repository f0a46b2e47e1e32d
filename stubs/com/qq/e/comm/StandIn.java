/*
 * Part of the Tencent GDT ad SDK stand-in: the rules every stand-in ad follows. An ad loads on the
 * main thread; a position id that is empty or not a positive number gets "no ad" (5004), as the
 * SDK answers an unknown position.
 */
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public final class StandIn {
    public static final String IMAGE_URL = "file:///android_asset/adstandin/ad_image.png";
    public static final String ICON_URL = "file:///android_asset/adstandin/ad_icon.png";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** The error for an unknown position, or null when the position can be served. */
    public static AdError checkPosition(String posId) {
        try {
            if (posId != null && Long.parseLong(posId) > 0) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return new AdError(5004, "no ad for position " + posId);
    }
}
