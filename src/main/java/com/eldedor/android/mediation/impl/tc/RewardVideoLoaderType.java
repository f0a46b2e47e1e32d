package com.eldedor.android.mediation.impl.tc;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;

final class RewardVideoLoaderType extends BaseMaterialLoaderType {

    RewardVideoLoaderType(IPlatform platform, String ecpmPrecision, int adxId) {
        super(platform, ecpmPrecision, adxId);
    }

    @Override
    public LoadImpl createLoadImpl(int position, String placement, StripSize preferredStripSize) {
        return new RewardVideoLoadImpl(position, placement, this);
    }
}
