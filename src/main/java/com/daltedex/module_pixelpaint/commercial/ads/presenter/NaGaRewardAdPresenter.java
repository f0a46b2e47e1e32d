/*
 * Loads reward videos for a NaGa tu and lets the listener choose which one to play.
 * requestRewardAD takes every popup material the mediation manager holds for the tu, keeps the
 * incentive ones and hands them to onFetchIncentiveAdsSuccess. The listener passes its pick to
 * resetMaterial, and only then does showReward play it, after wiring the reward, click and close
 * callbacks. The pick lives in the shared mMaterial, which the close callback and onDestroy clear.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.listener.INagaRewardListener;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reward videos of a NaGa task: fetches the loaded videos and hands them to the listener, which
 * picks one (resetMaterial); showReward() plays the picked one.
 */
public class NaGaRewardAdPresenter extends AbsAdPresenter {
    /**
     * Nulled in onDestroy, so every callback checks it before use.
     */
    private INagaRewardListener mListener;

    public NaGaRewardAdPresenter(Context context, int tu, INagaRewardListener listener) {
        mTu = tu;
        mListener = listener;
        if (bbase.carrack() != null) {
            bbase.carrack().getMediationManager().createIncentiveSource(tu);
        }
    }

    public void requestRewardAD(HashMap<String, Object> params) {
        // Ads switched off report onAdDisable, while a refused request reports onFetchAdFailed, so
        // the listener can tell the two cases apart.
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        if (!bbase.carrack().allowRequestMaterial()) {
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }
        bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                List<IIncentiveMaterial> materials = new ArrayList<>();
                IPopupMaterial material;
                // Loops until fetchPopupMaterial returns null, taking every loaded material for
                // the tu; non-incentive ones are destroyed here rather than passed on. For
                // example, two videos and one other popup give a list of two.
                while ((material = bbase.carrack().getMediationManager().fetchPopupMaterial(mTu)) != null) {
                    if (material instanceof IIncentiveMaterial) {
                        materials.add((IIncentiveMaterial) material);
                    } else {
                        material.destroy();
                    }
                }
                if (mListener == null) {
                    return;
                }
                // An empty list, for example when only non-incentive popups were loaded, counts as
                // a failed fetch.
                if (materials.isEmpty()) {
                    mListener.onFetchAdFailed();
                } else {
                    mListener.onFetchIncentiveAdsSuccess(materials);
                }
            }

            @Override
            public void onFailed() {
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        }, params);
    }

    public IIncentiveMaterial getMaterial() {
        return (IIncentiveMaterial) mMaterial;
    }

    public void resetMaterial(IIncentiveMaterial material) {
        mMaterial = material;
    }

    public void showReward() {
        final IIncentiveMaterial material = getMaterial();
        // Nothing plays until resetMaterial has set a pick.
        if (material == null) {
            return;
        }
        material.setOnMaterialRewardListener(() -> {
            if (mListener != null) {
                mListener.onVideoComplete();
                mListener.onReward(new ArrayList<>());
            }
        });
        material.setOnMaterialClickListener(() -> {
            bbase.usage().recordADClick(mTu, null, null);
            if (mListener != null) {
                mListener.onAdClick();
            }
        });
        material.setOnMaterialCloseListener(() -> {
            bbase.usage().recordADClose(mTu, null, null);
            // Cleared on close, so a second showReward call does nothing until a new pick is set.
            mMaterial = null;
            if (mListener != null) {
                mListener.onAdClose(new ArrayList<>());
            }
        });
        // The show is recorded and reported only when showAsPopup returns true.
        if (material.showAsPopup()) {
            bbase.usage().recordADShown(mTu, null, null);
            if (mListener != null) {
                mListener.onAdShow();
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
        mListener = null;
    }
}
