/*
 * Loads a splash ad through the SDK's SplashAD and hands it to LoadImpl as a SplashMaterial that
 * is shown later. requestMediation obtains an Activity from RelayActivityManager. loadSplash
 * builds the ad with a listener that reports success or failure to LoadImpl, and only fetches it.
 * showSplash later attaches the screen's listener and draws the ad into the given container. Until
 * then the material's listener is null, and that is how the SDK callbacks tell a load-time failure
 * from one during showing. Timeouts are switched off for this loader.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.impl.SplashMaterialImpl;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT splash: fetched first, shown later into the splash screen's container.
 */
public class SplashLoadImpl extends LoadImpl {
    public SplashLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // The count argument is not used: one splash is requested per call, built on an Activity
        // because SplashAD's constructor takes one.
        RelayActivityManager.getInstance().runWithRelayActivity(context, this::loadSplash);
    }

    private void loadSplash(Activity activity) {
        final SplashMaterial material = new SplashMaterial();
        material.ad = new SplashAD(activity, mPlacement, new SplashADListener() {
            @Override
            public void onADDismissed() {
                material.onClose();
                if (material.listener != null) {
                    material.listener.onDismiss();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // With a listener set, the no-ad came while showing, so the screen gets onError
                // and LoadImpl is not told of a load failure; before showing, it counts as a load
                // failure with the SDK's code and message.
                if (material.listener != null) {
                    material.listener.onError();
                    return;
                }
                onLoadFailed(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                if (material.listener != null) {
                    material.listener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                material.onClick();
                TCPlatform.mediationHelper.trackAdClick(material);
                if (material.listener != null) {
                    material.listener.onClick();
                }
            }

            @Override
            public void onADExposure() {
                // Exposure marks the material shown and sends the tracking; onADPresent only tells
                // the screen.
                material.onSSPShown();
                TCPlatform.mediationHelper.trackAdExpose(material.ad, material);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                onLoadSucceed(material);
            }
        }, 0);
        // fetchAdOnly loads without drawing anything; the ad appears only once showSplash calls
        // showAd.
        material.ad.fetchAdOnly();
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

    static class SplashMaterial extends SplashMaterialImpl {
        SplashAD ad;
        ISplashListener listener;

        @Override
        public void showSplash(Activity activity, ViewGroup container, ISplashListener listener) {
            this.listener = listener;
            // A destroyed material has a null ad, so showing it after destroy reports an error
            // instead of drawing.
            if (ad == null) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            ad.showAd(container);
        }

        @Override
        public void destroy() {
            ad = null;
            listener = null;
        }

        @Override
        public int getMaterialType() {
            return 78;
        }
    }
}
