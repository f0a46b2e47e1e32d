package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.OnMaterialRewardListener;

/**
 * A reward video: a popup whose SDK reports the earned reward through onReward().
 */
public abstract class IncentiveMaterialImpl extends PopupMaterialImpl implements IIncentiveMaterial {
    private OnMaterialRewardListener rewardListener;

    /**
     * One listener is kept: a later call replaces it and null removes it.
     */
    @Override
    public void setOnMaterialRewardListener(OnMaterialRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * A reward reported while no listener is set is dropped, not kept for a later listener.
     */
    public void onReward() {
        if (rewardListener != null) {
            rewardListener.onRewarded();
        }
    }
}
