package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage statistics of the base layer: each record is a path plus key/value pairs. There is no usage
 * SDK here, so the records go to the log.
 */
public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, ?> values) {
        TLog.i(TAG, "record " + path + " " + values);
    }

    public static void record(String path, String key, Object value) {
        // Insertion order is kept, so the log shows the keys in the order passed.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(key, value);
        record(path, values);
    }

    public static void record(String path, String key1, Object value1, String key2, Object value2) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(key1, value1);
        // If key2 equals key1, only value2 is logged.
        values.put(key2, value2);
        record(path, values);
    }

    public static void recordEvent(String path, String event) {
        // Example: recordEvent("p", "x") logs "record p {event=x}".
        record(path, "event", event);
    }
}
