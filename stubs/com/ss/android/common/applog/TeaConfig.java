/*
 * Stand-in for the Toutiao app-log SDK ("TeaAgent"): the configuration object that the config builder
 * (class e) makes and TeaAgent (class b) is initialised with. Not the real SDK.
 */
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaConfig {
    final Context context;
    final String appName;
    final int aid;
    final String channel;

    TeaConfig(Context context, String appName, int aid, String channel) {
        this.context = context;
        this.appName = appName;
        this.aid = aid;
        this.channel = channel;
    }
}
