/*
 * Loads a Baidu reward video and wraps it in a material that the mediation layer shows as a popup.
 * requestMediation creates the material first, so the SDK listener can pass show, click, close and
 * reward events to it. It then attaches the ad and starts loading. Success is reported only after
 * the video has downloaded; an SDK failure goes straight to onLoadFailed.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.eldedor.android.mediation.impl.LoadImpl;

/**
 * Baidu reward video; a play that completed earns the reward.
 */
public class IncentiveLoadImpl extends LoadImpl {
    public IncentiveLoadImpl(int id, String placement, IMaterialLoaderType type) {
        super(id, placement, type);
    }

    @Override
    public void requestMediation(Context context, int num) {
        // Built before the ad so the listener can refer to it; its ad field is filled in only
        // after the constructor.
        final RewardVideoMaterial material = new RewardVideoMaterial();
        final RewardVideoAd ad = new RewardVideoAd(context, mPlacement, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                material.onSSPShown();
            }

            @Override
            public void onAdClick() {
                material.onClick();
                BDPlatform.platformUniform.trackAdClick(material);
            }

            @Override
            public void onAdClose(float playScale) {
                material.onClose();
            }

            @Override
            public void onAdFailed(String reason) {
                onLoadFailed(reason);
            }

            @Override
            public void onVideoDownloadSuccess() {
                onLoadSucceed(material);
            }

            @Override
            public void playCompletion() {
                // The reward comes from play completion; onAdClose alone only closes the material.
                material.onReward();
            }
        });
        material.ad = ad;
        ad.load();
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    static class RewardVideoMaterial extends IncentiveMaterialImpl {
        RewardVideoAd ad;

        @Override
        public boolean showAsPopup() {
            Activity activity = BDPlatform.platformUniform.getActivityContext();
            // Returns false when the platform has no activity, the ad was dropped or the ad is not
            // ready yet, so the caller knows nothing was shown.
            if (ad == null || activity == null || !ad.isReady()) {
                return false;
            }
            ad.show(activity);
            return true;
        }

        @Override
        public void destroy() {
            // Only drops the reference, so a later showAsPopup returns false.
            ad = null;
        }

        @Override
        public int getMaterialType() {
            return 74;
        }
    }
}
