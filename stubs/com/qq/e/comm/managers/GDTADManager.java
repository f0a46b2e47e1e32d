/*
 * Part of the Tencent GDT ad SDK stand-in: the SDK set-up with the app id; without one the SDK
 * does not start.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {
    private static final GDTADManager sInstance = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return sInstance;
    }

    public boolean initWith(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        return true;
    }
}
