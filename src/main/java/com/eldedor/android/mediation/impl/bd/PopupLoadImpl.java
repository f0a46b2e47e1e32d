/*
 * Loads a Baidu interstitial and shows it through BaiduRelayPopupActivity instead of over the
 * caller's screen. The ad and the material are built before the listener, so every callback can
 * reach both. Ready means loaded, and present and click are tracked through the platform.
 * Dismissal closes the material and broadcasts the relay activity's close action. showAsPopup
 * hands the ad to the relay activity once and then forgets it.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

/**
 * Baidu interstitial: loaded here, shown through BaiduRelayPopupActivity.
 */
public class PopupLoadImpl extends LoadImpl {
    public PopupLoadImpl(int id, String placement, IMaterialLoaderType type) {
        super(id, placement, type);
    }

    @Override
    public void requestMediation(Context context, int num) {
        final InterstitialAd ad = new InterstitialAd(context, mPlacement);
        final InterstitialMaterial material = new InterstitialMaterial(context, ad);
        ad.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                onLoadSucceed(material);
            }

            @Override
            public void onAdPresent() {
                material.onSSPShown();
                BDPlatform.platformUniform.trackAdExpose(ad, material);
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                material.onClick();
                BDPlatform.platformUniform.trackAdClick(material);
            }

            @Override
            public void onAdDismissed() {
                material.onClose();
                // setPackage keeps the close broadcast inside this app; RelayPopupReceiver
                // finishes the relay activity when it receives a broadcast.
                context.sendBroadcast(new android.content.Intent(BaiduRelayPopupActivity.closeAction)
                        .setPackage(context.getPackageName()));
            }

            @Override
            public void onAdFailed(String reason) {
                onLoadFailed(reason);
            }
        });
        ad.loadAd();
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

    static class InterstitialMaterial extends PopupMaterialImpl {
        private final Context context;
        private InterstitialAd ad;

        InterstitialMaterial(Context context, InterstitialAd ad) {
            this.context = context;
            this.ad = ad;
        }

        @Override
        public boolean showAsPopup() {
            // False when the ad was already handed off or destroyed, or is not ready yet.
            if (ad == null || !ad.isAdReady()) {
                return false;
            }
            BaiduRelayPopupActivity.launch(context, ad);
            // Cleared after the launch, so a second call returns false and destroy no longer
            // touches the ad the relay activity is showing.
            ad = null;
            return true;
        }

        @Override
        public void destroy() {
            // Only an ad that was never handed to the relay activity is destroyed here.
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }

        @Override
        public int getMaterialType() {
            return 72;
        }
    }
}
