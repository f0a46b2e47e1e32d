package com.daltedex.business.func.noah.usage;

/**
 * Told of each record the usage collector takes (added through UsageManager.addUsageRecordListener).
 */
public interface BBaseUsageRecordListener {
    /**
     * value is the bare recorded value, or the whole map for map records, not the wrapper sent on.
     */
    void onRecord(String key, Object value);
}
