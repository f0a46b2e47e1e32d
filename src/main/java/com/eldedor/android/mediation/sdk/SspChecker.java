package com.eldedor.android.mediation.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Platforms (by SSP id) and ad kinds switched off by the config.
 */
public class SspChecker {
    private static final Set<Integer> sDisabledSsps = new HashSet<>();
    private static final Set<String> sDisabledSources = new HashSet<>();

    public static synchronized boolean isSspDisabled(int sspId) {
        return sDisabledSsps.contains(sspId);
    }

    public static synchronized boolean isSourceDisabled(int sspId, String sourceType) {
        // Keys join the SSP id and the source type, e.g. 5 and "popup" give "5/popup".
        return sDisabledSources.contains(sspId + "/" + sourceType);
    }

}
