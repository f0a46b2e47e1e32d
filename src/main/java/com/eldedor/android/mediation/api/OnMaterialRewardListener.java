package com.eldedor.android.mediation.api;

/**
 * Told when the platform verifies that a reward video earned its reward.
 */
public interface OnMaterialRewardListener {
    /**
     * Reached through IncentiveMaterialImpl.onReward. A reward reported before this is set is not
     * kept.
     */
    void onRewarded();
}
