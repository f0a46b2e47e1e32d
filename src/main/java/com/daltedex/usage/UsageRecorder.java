package com.daltedex.usage;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The usage SDK's recorder: keeps each record (type, path, values) in a pending queue and hands it
 * to the assist's afterRecord. The upload to the usage server is not rebuilt: send() drops the
 * pending records as sent.
 */
public final class UsageRecorder {
    private static final String TAG = "UsageRecorder";
    private static final int MAX_PENDING = 1000;

    public static final class Record {
        public final String type;
        public final String path;
        public final Map<String, Object> values;
        public final long time;

        Record(String type, String path, Map<String, Object> values) {
            this.type = type;
            this.path = path;
            this.values = values;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return type + ":" + path + " " + values;
        }
    }

    private static String sUsageType;
    private static AbsUsageAssist sAssist;
    private static final List<Record> sPending = new ArrayList<>();

    private UsageRecorder() {
    }

    public static void initialize(String usageType, AbsUsageAssist assist) {
        sUsageType = usageType;
        sAssist = assist;
    }

    public static void record(String path, Map<String, ?> values) {
        Map<String, Object> copy = new LinkedHashMap<>();
        if (values != null) {
            copy.putAll(values);
        }
        Record record = new Record(sUsageType, path, copy);
        synchronized (sPending) {
            if (sPending.size() >= MAX_PENDING) {
                sPending.remove(0);
            }
            sPending.add(record);
        }
        if (sAssist != null) {
            if (sAssist.isDebugMode()) {
                Log.d(TAG, record.toString());
            }
            sAssist.afterRecord(sUsageType, path, new HashMap<>(copy));
        }
    }

    public static void send() {
        synchronized (sPending) {
            sPending.clear();
        }
    }
}
