/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): not the real service. Events are kept in an
 * in-memory log (in the order they were reported) once UMConfigure.init has run, as the real SDK
 * drops events before init; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static final String TAG = "MobclickAgent";
    private static PageMode sPageMode = PageMode.AUTO;
    private static final List<Map<String, Object>> sEvents = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", eventId);
        event.put("label", label);
        report(event);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", eventId);
        if (map != null) {
            event.putAll(map);
        }
        report(event);
    }

    private static void report(Map<String, Object> event) {
        if (!UMConfigure.isInit()) {
            return;
        }
        sEvents.add(event);
        if (UMConfigure.isLogEnabled()) {
            Log.i(TAG, "event " + event);
        }
    }
}
