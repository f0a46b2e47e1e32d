package com.eldedor.android.mediation.impl.bd;

import java.lang.ref.WeakReference;

/**
 * Ties the landing page a Baidu ad opened to the ad last shown: the shown material and its url.
 */
class LandingPageRecorder {
    /**
     * A weak reference, so a recorded material can still be collected. A later url then reaches no
     * material.
     */
    private static WeakReference<NativeMaterialImpl> sLastMaterial = new WeakReference<>(null);
    private static String sLastUrl;

    static void recordMaterial(NativeMaterialImpl material) {
        sLastMaterial = new WeakReference<>(material);
    }

    /**
     * The url is always stored, but it is put into open data only when it is non-null and the last
     * material is still alive.
     */
    static void recordUrl(String url) {
        sLastUrl = url;
        NativeMaterialImpl material = sLastMaterial.get();
        if (material != null && url != null) {
            material.getOpenData().put("landing_url", url);
        }
    }
}
