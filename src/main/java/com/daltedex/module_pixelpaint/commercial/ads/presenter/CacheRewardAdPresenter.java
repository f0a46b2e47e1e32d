/*
 * Prefetches a reward video for one tu so that a later show finds it already loaded. The
 * constructor registers the tu as an incentive source. requestRewardAD asks for material and
 * records in mPrefetchAd whether the load finished. onDestroy releases any held material through
 * the base class.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.HashMap;

/**
 * Loads a reward video ahead of time so the tu has one cached when a screen asks for it.
 */
public class CacheRewardAdPresenter extends AbsAdPresenter {

    public CacheRewardAdPresenter(Context context, int tu) {
        mTu = tu;
        if (bbase.carrack() != null) {
            // Registered once per presenter, before any request for this tu; without a carrack
            // nothing is created.
            bbase.carrack().getMediationManager().createIncentiveSource(tu);
        }
    }

    public void requestRewardAD(HashMap<String, Object> params) {
        // Returns without a callback when ads are off or the carrack refuses requests, and
        // mPrefetchAd keeps its last value.
        if (!AdUtils.isAdOpen() || bbase.carrack() == null || !bbase.carrack().allowRequestMaterial()) {
            return;
        }
        bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                mPrefetchAd = true;
            }

            @Override
            public void onFailed() {
                mPrefetchAd = false;
            }
        }, params);
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
    }
}
