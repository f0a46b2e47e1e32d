package com.daltedex.module_pixelpaint.ads;

import com.daltedex.module_pixelpaint.bean.WatchVideoStrategy;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

/**
 * Ad helpers of the module: the platform (SSP id) of a material, and the reward-video strategy the
 * server last sent.
 */
public class AdUtils {
    private static WatchVideoStrategy sWatchVideoStrategy;

    /** The SSP id of the material; 0 for none. */
    public static int getAdPlatform(IEmbeddedMaterial material) {
        // A null material gives 0, so callers need no null check.
        return material == null ? 0 : material.getZGSSPId();
    }

    public static void updateWatchVideoStrategy(WatchVideoStrategy strategy) {
        // Only the latest reply is kept. Passing null clears it.
        sWatchVideoStrategy = strategy;
    }
}
