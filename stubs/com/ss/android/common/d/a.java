/*
 * Stand-in for the Toutiao app-log SDK ("TeaAgent"), obfuscated names kept: class d.a is
 * AppLogNewUtils (a(String, JSONObject) = onEventV3, a custom event). Not the real SDK.
 */
package com.ss.android.common.d;

import org.json.JSONObject;

public class a {
    public static void a(String eventName, JSONObject params) {
        com.ss.android.common.applog.b.onEvent(eventName, params);
    }
}
