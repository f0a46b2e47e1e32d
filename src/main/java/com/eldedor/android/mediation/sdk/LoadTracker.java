/*
 * Keeps a load start time for each placement and ad unit under the class lock, keyed as text, so
 * placement 3 and unit "u1" give "3/u1". recordLoadEnd drops that start and stores the elapsed
 * time the caller passes in.
 */
package com.eldedor.android.mediation.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * When each ad unit started loading and how long its last load took.
 */
public class LoadTracker {
    private static final Map<String, Long> sStarts = new HashMap<>();
    private static final Map<String, Long> sDurations = new HashMap<>();

    public static synchronized void recordLoadStart(int placement, String adUnit) {
        sStarts.put(placement + "/" + adUnit, System.currentTimeMillis());
    }

    public static synchronized void recordLoadEnd(int placement, String adUnit, long elapsedMillis) {
        sStarts.remove(placement + "/" + adUnit);
        sDurations.put(placement + "/" + adUnit, elapsedMillis);
    }
}
