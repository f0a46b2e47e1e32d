/*
 * Every record method ends in put or putMap. These pass one map per event to UsageRecorder.record,
 * then log and notify listeners with the key and the raw value. The single instance is built
 * lazily with double-checked locking on a volatile field.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;
import com.daltedex.usage.UsageRecorder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The business SDK's usage collector: every record goes to the usage SDK (UsageRecorder) under its
 * key, its value under "value" (a map value as it is, a typed record under its type), and the
 * registered listeners are told; send() hands the pending records on.
 * getInstance() throws IllegalArgumentException before bbase has its application.
 */
public class UsageDataCollector {
    private static final String KEY_VALUE = "value";
    private static volatile UsageDataCollector sInstance;

    /**
     * A copy-on-write set: a listener added twice is kept once, and listeners may be added or
     * removed while records are being delivered.
     */
    Collection<BBaseUsageRecordListener> mBBaseUsageRecordListeners = new CopyOnWriteArraySet<>();

    private UsageDataCollector() {
        // No instance is created without an application. getInstance throws this to every caller
        // until bbase has one, then builds the instance on the next call.
        if (bbase.app() == null) {
            throw new IllegalArgumentException("bbase is not initialised");
        }
    }

    public static UsageDataCollector getInstance() {
        if (sInstance == null) {
            synchronized (UsageDataCollector.class) {
                if (sInstance == null) {
                    sInstance = new UsageDataCollector();
                }
            }
        }
        return sInstance;
    }

    public void record(String key, String value) {
        put(key, KEY_VALUE, value);
    }

    public void record(String key, boolean value) {
        put(key, KEY_VALUE, value);
    }

    /**
     * Unlike the typed Map overload, the map here becomes the event's own fields rather than being
     * nested under a single key.
     */
    public void record(String key, Map value) {
        putMap(key, value);
    }

    public void record(String key, int value) {
        put(key, KEY_VALUE, value);
    }

    public void record(String key, long value) {
        put(key, KEY_VALUE, value);
    }

    public void record(String key, float value) {
        put(key, KEY_VALUE, value);
    }

    public void record(String key, double value) {
        put(key, KEY_VALUE, value);
    }

    /**
     * type is the field name: recordByType("a", "type", "x") sends {type=x}, whereas record("a",
     * "x") sends {value=x}.
     */
    public void recordByType(String action, String type, String value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, boolean value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, Map value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, int value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, long value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, float value) {
        put(action, type, value);
    }

    public void recordByType(String action, String type, double value) {
        put(action, type, value);
    }

    /**
     * Delegates to record, so these records take exactly the same path.
     */
    public void recordNoFireBase(String key, String value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, boolean value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, Map value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, int value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, long value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, float value) {
        record(key, value);
    }

    public void recordNoFireBase(String key, double value) {
        record(key, value);
    }

    /**
     * The same as record(key, Map): the map becomes the event's fields.
     */
    public void recordForRainbow(String key, Map value) {
        putMap(key, value);
    }

    public void send() {
        UsageRecorder.send();
    }

    private void put(String key, String valueKey, Object value) {
        // A fresh map per call, so no two events share a map.
        Map<String, Object> values = new HashMap<>();
        values.put(valueKey, value);
        UsageRecorder.record(key, values);
        notifyListeners(key, value);
    }

    @SuppressWarnings("unchecked")
    private void putMap(String key, Map value) {
        // The caller's own map goes to UsageRecorder and then to the listeners; a null map is
        // passed on unchanged.
        UsageRecorder.record(key, value);
        notifyListeners(key, value);
    }

    private void notifyListeners(String key, Object value) {
        // Each record is written to bbase's log before any listener runs; listeners then run in
        // the order they were added.
        bbase.log("UsageDataCollector", key + " " + value);
        for (BBaseUsageRecordListener listener : mBBaseUsageRecordListeners) {
            listener.onRecord(key, value);
        }
    }
}
