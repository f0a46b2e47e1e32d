package com.eldedor.android.mediation.loader;

import com.eldedor.android.mediation.core.CachedMaterial;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.PlacementConfig;

/**
 * The loader of one platform's kind of ad for one ad space: keeps the space's cache size filled.
 */
public class SourceLoader extends BaseLoader {
    public SourceLoader(PlacementConfig placement, LoadImpl loadImpl, String adUnitId, int adConfigId) {
        super(placement, loadImpl, adUnitId, adConfigId, null);
    }

    @Override
    public int getRequiredCount() {
        // Wants exactly the space's cacheSize, which is 1 unless the placement config is changed.
        return placement.cacheSize;
    }

    @Override
    CachedMaterial createMaterial(MaterialImpl impl) {
        return new CachedMaterial(impl);
    }
}
