/*
 * Stand-in for the Baidu ad SDK's video manager: keeps the app sid it is given.
 */
package com.baidu.mobad.video;

import android.content.Context;

public class XAdManager {
    private static XAdManager sInstance;
    private String appSid;

    public static synchronized XAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XAdManager();
        }
        return sInstance;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }
}
