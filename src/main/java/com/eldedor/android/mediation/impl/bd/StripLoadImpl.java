/*
 * Wraps a Baidu banner in a strip material that the caller places in its own container.
 * requestMediation builds the AdView and its material up front, then attaches a listener. The
 * listener reports ready and failure to the loader, and show, click and close to the material;
 * clicks are also tracked through the platform. The material holds the AdView until destroy, which
 * destroys it and makes later addStrip calls return false.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.StripMaterialImpl;

import org.json.JSONObject;

/**
 * Baidu banner.
 */
public class StripLoadImpl extends LoadImpl {
    private final StripSize stripSize;

    public StripLoadImpl(int id, String placement, StripSize stripSize, IMaterialLoaderType type) {
        super(id, placement, type);
        this.stripSize = stripSize;
    }

    @Override
    public void requestMediation(Context context, int num) {
        final AdView adView = new AdView(context, mPlacement);
        // Built before the listener so each callback can reach it; it wraps the same AdView the
        // listener reports on.
        final BannerStripMaterial material = new BannerStripMaterial(adView);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView view) {
                onLoadSucceed(material);
            }

            @Override
            public void onAdShow(JSONObject info) {
                material.onSSPShown();
            }

            @Override
            public void onAdClick(JSONObject info) {
                material.onClick();
                BDPlatform.platformUniform.trackAdClick(material);
            }

            @Override
            public void onAdFailed(String reason) {
                onLoadFailed(reason);
            }

            @Override
            public void onAdClose(JSONObject info) {
                material.onClose();
            }
        });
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

    static class BannerStripMaterial extends StripMaterialImpl {
        private AdView adView;

        BannerStripMaterial(AdView adView) {
            this.adView = adView;
        }

        @Override
        public boolean addStrip(ViewGroup container) {
            // False once destroy has released the view.
            if (adView == null) {
                return false;
            }
            // A view can have only one parent, so the banner is detached from any earlier
            // container first; otherwise addView would throw an IllegalStateException.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
            return true;
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void destroy() {
            if (adView != null) {
                // Destroys the SDK view and drops it, so getAdView then returns null.
                adView.destroy();
                adView = null;
            }
        }

        @Override
        public int getMaterialType() {
            return 73;
        }
    }
}
