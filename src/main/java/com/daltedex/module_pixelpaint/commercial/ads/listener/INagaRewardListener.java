package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IIncentiveMaterial;

import java.util.List;

/**
 * A reward-video listener that is also handed the fetched videos, so the caller can pick one.
 */
public interface INagaRewardListener extends IRewardPopListener {
    /**
     * The list is never empty here. An empty fetch arrives as onFetchAdFailed instead.
     */
    void onFetchIncentiveAdsSuccess(List<IIncentiveMaterial> materials);
}
