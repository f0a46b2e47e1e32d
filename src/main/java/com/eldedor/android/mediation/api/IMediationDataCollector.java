/*
 * Records named data maps, kept apart as public and internal records.
 */
package com.eldedor.android.mediation.api;

import java.util.Map;

public interface IMediationDataCollector {
    void recordData(String name, Map<String, Object> data);

    void recordInternalData(String name, Map<String, Object> data);
}
