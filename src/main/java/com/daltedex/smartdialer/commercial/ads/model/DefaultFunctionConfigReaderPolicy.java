/*
 * A fixed default reader ad policy. It reports the policy as enabled and returns two fresh maps:
 * ad-free counts and ad-frequency counts, each keyed by chapter and by page.
 */
package com.daltedex.smartdialer.commercial.ads.model;

import com.eldedor.android.mediation.api.IFunctionConfigReaderPolicy;

import java.util.HashMap;
import java.util.Map;

public class DefaultFunctionConfigReaderPolicy implements IFunctionConfigReaderPolicy {

    @Override
    public boolean isAdReaderPolicyEnable() {
        return true;
    }

    @Override
    public Map<String, Integer> getAdFreeReaderPolicy() {
        // Each call builds a new map, so a caller can change the result without affecting later
        // calls.
        Map<String, Integer> policyMap = new HashMap<>();

        policyMap.put("ad_free_reader_chapter", 2);

        policyMap.put("ad_free_reader_page", 1);

        return policyMap;
    }

    @Override
    public Map<String, Integer> getAdFrequencyReaderPolicy() {
        Map<String, Integer> policyMap = new HashMap<>();

        policyMap.put("ad_freq_reader_chapter", 20);

        policyMap.put("ad_freq_reader_page", 3);

        return policyMap;
    }
}
