/*
 * Loads a GDT unified banner, which needs an Activity. The request therefore runs through
 * RelayActivityManager, and the banner is built in the Activity it supplies. The material exists
 * only after the ad is received, so exposure, click or close before that are ignored. Exposure and
 * click are tracked through TCPlatform's helper, with the banner view as the exposed ad.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * GDT banner, loaded with an Activity from the relay.
 */
public class BannerLoadImpl extends LoadImpl {
    public BannerLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // loadBanner runs with the Activity from the relay manager, not with the given context.
        RelayActivityManager.getInstance().runWithRelayActivity(context, this::loadBanner);
    }

    private void loadBanner(Activity activity) {
        // One-element arrays let the anonymous listener read the view and the material, which are
        // set only after the listener is created.
        final BannerMaterial[] material = new BannerMaterial[1];
        final UnifiedBannerView[] view = new UnifiedBannerView[1];
        view[0] = new UnifiedBannerView(activity, mPlacement, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                onLoadFailed(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                material[0] = new BannerMaterial(view[0]);
                onLoadSucceed(material[0]);
            }

            @Override
            public void onADExposure() {
                // Null until onADReceive has built the material.
                if (material[0] != null) {
                    material[0].onSSPShown();
                    TCPlatform.mediationHelper.trackAdExpose(view[0], material[0]);
                }
            }

            @Override
            public void onADClosed() {
                if (material[0] != null) {
                    material[0].onClose();
                }
            }

            @Override
            public void onADClicked() {
                if (material[0] != null) {
                    material[0].onClick();
                    TCPlatform.mediationHelper.trackAdClick(material[0]);
                }
            }
        });
        view[0].loadAD();
    }

    @Override
    public int getSSPId() {
        return 101;
    }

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
}
