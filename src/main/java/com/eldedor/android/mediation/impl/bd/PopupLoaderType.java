package com.eldedor.android.mediation.impl.bd;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;

final class PopupLoaderType extends BaseMaterialLoaderType {
    PopupLoaderType(IPlatform platform, String strName, int nPriority) {
        super(platform, strName, nPriority);
    }

    @Override
    public LoadImpl createLoadImpl(int id, String placementId, StripSize stripSize) {
        return new PopupLoadImpl(id, placementId, this);
    }
}
