/*
 * Declares the calls through which usage is recorded, with no code of its own. Plain records come
 * in seven value types plus a value-less form, the same seven are keyed by an action and a type,
 * and a matching recordNoFireBase set has no value-less form. There is one map-only rainbow
 * record, and ad events are keyed by an int ad id. Each ad event comes in a short form and in one
 * that also carries an event-content map; any call order they need rests with the implementation.
 */
package com.daltedex.business.func.noah.usage;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * The business SDK's usage recording: plain records (collected by UsageDataCollector), ad events
 * (handed to the rainbow usage helper) and the active-user reports. Reached through bbase.usage().
 */
public interface UsageManager {
    void init();

    /**
     * The only record overload without a value; the typed overloads below pair the same key with
     * one of seven value types.
     */
    void record(String key);

    void record(String key, boolean value);

    void record(String key, Map value);

    void record(String key, int value);

    void record(String key, long value);

    void record(String key, float value);

    void record(String key, double value);

    void record(String key, String value);

    /**
     * Same seven value types as record, but the event is named by an action and a type instead of
     * a single key.
     */
    void recordByType(String action, String type, boolean value);

    void recordByType(String action, String type, Map value);

    void recordByType(String action, String type, int value);

    void recordByType(String action, String type, long value);

    void recordByType(String action, String type, float value);

    void recordByType(String action, String type, double value);

    void recordByType(String action, String type, String value);

    void recordNoFireBase(String key, boolean value);

    void recordNoFireBase(String key, Map value);

    void recordNoFireBase(String key, int value);

    void recordNoFireBase(String key, long value);

    void recordNoFireBase(String key, float value);

    void recordNoFireBase(String key, double value);

    void recordNoFireBase(String key, String value);

    /**
     * Unlike the families above, this record exists only in a Map form.
     */
    void recordForRainbow(String key, Map value);

    void recordADFeaturePv(int adId);

    void recordADFeaturePv(int adId, Map eventContent);

    void recordADShouldShow(int adId, @Nullable String extra);

    void recordADShouldShow(int adId, Map eventContent, @Nullable String extra);

    void recordADShouldShowUnique(int adId, @Nullable String extra);

    void recordADShouldShowUnique(int adId, Map eventContent, @Nullable String extra);

    /**
     * Shown, click and close events take a nullable ipcId besides the nullable extra; should-show
     * and load-fail events take only the extra.
     */
    void recordADShown(int adId, @Nullable String extra, @Nullable String ipcId);

    void recordADShown(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId);

    void recordADShownUnique(int adId, @Nullable String extra, @Nullable String ipcId);

    void recordADShownUnique(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId);

    void recordADLoadFail(int adId, @Nullable String extra);

    void recordADLoadFail(int adId, Map eventContent, @Nullable String extra);

    void recordADClick(int adId, @Nullable String extra, @Nullable String ipcId);

    void recordADClick(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId);

    void recordADClose(int adId, @Nullable String extra, @Nullable String ipcId);

    void recordADClose(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId);

    void send();

    void openActiveRecord();

    void openActiveRecord(String type);

    void openRdauActiveRecord(String type);

    void addUsageRecordListener(BBaseUsageRecordListener listener);

    void removeUsageRecordListener(BBaseUsageRecordListener listener);

    void doTest();
}
