/*
 * Stand-in for the Toutiao app-log SDK ("TeaAgent"), obfuscated names kept: class e is the config
 * builder (a(Context) = create, a(String) = app name, a(int) = aid, b(String) = channel,
 * a() = build). Not the real SDK.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class e {
    private final Context mContext;
    private String mAppName;
    private int mAid;
    private String mChannel;

    private e(Context context) {
        mContext = context;
    }

    public static e a(Context context) {
        return new e(context);
    }

    public e a(String appName) {
        mAppName = appName;
        return this;
    }

    public e a(int aid) {
        mAid = aid;
        return this;
    }

    public e b(String channel) {
        mChannel = channel;
        return this;
    }

    public TeaConfig a() {
        return new TeaConfig(mContext, mAppName, mAid, mChannel);
    }
}
