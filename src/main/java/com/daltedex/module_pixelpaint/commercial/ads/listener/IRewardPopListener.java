package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

/**
 * Told how a popup or reward-video ad went, from the fetch to its close.
 */
public interface IRewardPopListener {
    void onAdShow();

    /**
     * RewardAdPresenter passes a list holding the tu once the video rewarded, and an empty list
     * otherwise.
     */
    void onReward(List<Object> records);

    void onAdClose(List<Object> records);

    void onFetchAdSuccess(IMaterial material);

    void onAdClick();

    void onFetchAdFailed();

    void onAdDisable();

    void onVideoComplete();
}
