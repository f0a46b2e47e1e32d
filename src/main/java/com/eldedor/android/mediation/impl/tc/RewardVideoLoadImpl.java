/*
 * Loads Tencent GDT reward videos for the mediation layer: requestMediation builds a
 * RewardVideoMaterial, attaches a RewardVideoAD whose listener routes SDK events to that material
 * and to TCPlatform.mediationHelper, and then starts the load. A successful load hands the
 * material to onLoadSucceed, while an SDK error goes to onLoadFailed and is recorded under its
 * code. The material later shows the ad in the helper's current activity, reports clicks to the
 * repository's IZGApi and drops the ad on destroy. Timeouts are not supported by this loader.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT reward video; the SDK's reward callback earns the reward.
 */
public class RewardVideoLoadImpl extends LoadImpl {
    public RewardVideoLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // Final so the listener below reaches this same material; its ad field is set before
        // loadAD runs, so the callbacks see it.
        final RewardVideoMaterial material = new RewardVideoMaterial();
        material.ad = new RewardVideoAD(context, mPlacement, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                onLoadSucceed(material);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            // Exposure, not onADShow, marks the material as shown, and it is tracked together with
            // the SDK ad object.
            @Override
            public void onADExpose() {
                material.onSSPShown();
                TCPlatform.mediationHelper.trackAdExpose(material.ad, material);
            }

            @Override
            public void onReward() {
                material.onReward();
            }

            // A click runs material.onClick, which also sends the click to IZGApi, and then the
            // helper's click tracking.
            @Override
            public void onADClick() {
                material.onClick();
                TCPlatform.mediationHelper.trackAdClick(material);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                material.onClose();
            }

            // The failure is reported first, then counted under tc_reward_video_error with the
            // SDK's code.
            @Override
            public void onError(AdError error) {
                onLoadFailed(error.getErrorCode(), error.getErrorMsg());
                recordErrorCode("tc_reward_video_error", error.getErrorCode());
            }
        });
        material.ad.loadAD();
    }

    @Override
    public int getSSPId() {
        return 101;
    }

    /**
     * With supportTimeOut false, this empty callback and the zero maximum stay neutral.
     */
    @Override
    public void onTimeOut() {
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    static class RewardVideoMaterial extends IncentiveMaterialImpl {
        RewardVideoAD ad;

        @Override
        public boolean showAsPopup() {
            Activity activity = TCPlatform.mediationHelper.getActivityContext();
            // A destroyed material, no current activity or an ad already shown each give false, so
            // one ad is shown at most once.
            if (ad == null || activity == null || ad.hasShown()) {
                return false;
            }
            ad.showAD(activity);
            return true;
        }

        @Override
        public void onClick() {
            super.onClick();
            IZGApi izgApi = Repository.getZGApi();
            if (izgApi != null) {
                // Package name, app name and download URL go as null and auto-download as true;
                // the adm value comes from AdmUtilsImpl.invokeAdmParser on the SDK ad.
                izgApi.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(), getPlacement(), getOuterGroupIndex(),
                        getInnerGroupIndex(), null, null, AdmUtilsImpl.invokeAdmParser(ad), null, true, getUpdatedEcpm());
            }
        }

        @Override
        public void destroy() {
            // From here on showAsPopup returns false.
            ad = null;
        }

        @Override
        public int getMaterialType() {
            return 77;
        }
    }
}
