/*
 * Part of the Kuaishou ad SDK stand-in: the SDK entry; it starts only with an app id, and its load
 * manager refuses every request before it started.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    private static Context sContext;
    private static boolean sStarted;
    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static synchronized boolean init(Context context, SdkConfig config) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            return false;
        }
        sContext = context.getApplicationContext();
        sStarted = true;
        return true;
    }

    /**
     * Fixed here; the real SDK reports its version.
     */
    public static String getSDKVersion() {
        return "standin-1.0";
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    static boolean isStarted() {
        return sStarted;
    }
}
