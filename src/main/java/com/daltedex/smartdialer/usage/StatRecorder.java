/*
 * Sends app usage records to UsageRecorder, each under a path with a map of values. At startup it
 * also installs the handler through which RainbowUsageHelper's ad events reach bbase.usage().
 * initialize must run before any record, so UsageRecorder has its type and assist and ad events
 * are not dropped. The other methods only build the value map: a single key, an "event" entry, or
 * a copy of the caller's map with "event" or "action" added.
 */
package com.daltedex.smartdialer.usage;

import com.daltedex.business.bbase;
import com.daltedex.tark.rainbow_usage.RainbowUsageHelper;
import com.daltedex.usage.AbsUsageAssist;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's facade over the usage SDK: every record goes to UsageRecorder under its path. The
 * business SDK's ad events (bbase.usage()) come through the rainbow helper and go the same way,
 * under the event's name with the ad space as "tu".
 */
public class StatRecorder {

    public static void initialize(String usageType, AbsUsageAssist assist, boolean isGoogleChannel) {
        UsageRecorder.initialize(usageType, assist);
        // The handler writes the ad id into the caller's own map under "tu" before passing it on,
        // so that map is changed in place; it must not be null, since put is called on it.
        RainbowUsageHelper.sRainbowUsageAssist = (event, adId, values) -> {
            values.put("tu", adId);
            bbase.usage().recordForRainbow(event, values);
        };
    }

    public static void record(String path, Map<String, ?> values) {
        UsageRecorder.record(path, values);
    }

    public static void record(String path, String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        UsageRecorder.record(path, values);
    }

    public static void recordEvent(String path, String event) {
        record(path, "event", event);
    }

    public static void recordExtraEvent(String path, String event, String extraKey, String extraValue) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", event);
        values.put(extraKey, extraValue);
        UsageRecorder.record(path, values);
    }

    public static void recordActive(String path, String key, String value) {
        record(path, key, value);
    }

    public static void recordCustomEvent(String event, Map<String, ?> values) {
        Map<String, Object> all = new HashMap<>();
        if (values != null) {
            all.putAll(values);
        }
        // "event" is put after the copy, so it replaces any "event" key in the caller's map; a
        // null map records only the event.
        all.put("event", event);
        UsageRecorder.record("path_custom_event", all);
    }

    public static void recordWithType(String category, String action, HashMap<String, Object> values) {
        Map<String, Object> all = new HashMap<>();
        if (values != null) {
            all.putAll(values);
        }
        // As above, "action" wins over a caller's "action" key, and the category serves as the
        // path.
        all.put("action", action);
        UsageRecorder.record(category, all);
    }

    public static void realTimeSend() {
        UsageRecorder.send();
    }
}
