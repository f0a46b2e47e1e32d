package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

/**
 * One kind of ad of one platform (its embedded, popup, reward video... loader).
 */
public interface IMaterialLoaderType {
    String getName();

    IPlatform getPlatform();

    int getPriority();

    String getSourceType();

    boolean supportMultiFloor();

    LoadImpl createLoadImpl(int id, String placementId, StripSize stripSize);
}
