package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

/**
 * Told how an embedded (native) ad request of EmbededAdPresenter went.
 */
public interface IAdListener {
    /**
     * As in the reward presenters, onAdDisable means ads are off and onFetchAdFailed means a
     * failed load.
     */
    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();

    void onAdClick();

    void onAdDisable();
}
