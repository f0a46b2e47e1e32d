/*
 * Stand-in for the Toutiao app-log SDK ("TeaAgent"), obfuscated names kept: class b is TeaAgent
 * (a(TeaConfig) = init, a(Activity) = onResume, b(Activity) = onPause, a(String) = set user unique id).
 * Not the real SDK: events are kept in an in-memory log (nothing is sent) once it is initialised.
 */
package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

import com.bytedance.common.utility.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b {
    private static final String TAG = "TeaAgent";
    private static volatile TeaConfig sConfig;
    private static volatile String sUserUniqueId;
    private static final List<JSONObject> sEvents = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void a(TeaConfig config) {
        sConfig = config;
        log("init app=" + config.appName + " aid=" + config.aid + " channel=" + config.channel);
    }

    public static void a(Activity activity) {
        onEvent("page_resume", page(activity));
    }

    public static void b(Activity activity) {
        onEvent("page_pause", page(activity));
    }

    public static void a(String userUniqueId) {
        sUserUniqueId = userUniqueId;
    }

    /** Adds one event to the log; dropped before init, as the SDK does. */
    public static void onEvent(String name, JSONObject params) {
        if (sConfig == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("params", params == null ? new JSONObject() : params);
            event.put("user_unique_id", sUserUniqueId == null ? JSONObject.NULL : sUserUniqueId);
            event.put("aid", sConfig.aid);
            event.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        sEvents.add(event);
        log("event " + event);
    }

    private static JSONObject page(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", activity == null ? "" : activity.getClass().getName());
        } catch (JSONException ignored) {
        }
        return params;
    }

    private static void log(String msg) {
        if (a_2.b(Log.INFO)) {
            Log.i(TAG, msg);
        }
    }
}
