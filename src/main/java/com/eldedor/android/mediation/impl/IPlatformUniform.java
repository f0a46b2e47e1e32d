package com.eldedor.android.mediation.impl;

import android.app.Activity;

/**
 * What the host gives every platform: the activity on top, and the expose/click tracking.
 */
public interface IPlatformUniform {
    Activity getActivityContext();

    void trackAdClick(MaterialImpl material);

    /**
     * sdkAd is the SDK's own ad object, which differs per SDK, so it is typed Object.
     */
    void trackAdExpose(Object sdkAd, MaterialImpl material);

    Class<?> getAdmParserClass();
}
