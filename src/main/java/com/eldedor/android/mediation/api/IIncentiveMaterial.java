package com.eldedor.android.mediation.api;

/**
 * A reward video: a popup whose platform reports when the reward is earned.
 */
public interface IIncentiveMaterial extends IPopupMaterial {
    /**
     * IncentiveMaterialImpl keeps one listener, so a later call replaces the earlier one.
     */
    void setOnMaterialRewardListener(OnMaterialRewardListener listener);
}
