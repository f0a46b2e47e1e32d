/*
 * Part of the Tencent GDT ad SDK stand-in: a full-screen interstitial that loads on the main
 * thread and shows the plain stand-in page (opened, exposure, clicked, closed).
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.StandInAdDialog;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private StandInAdDialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        StandIn.post(() -> {
            AdError error = StandIn.checkPosition(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = new StandInAdDialog(activity, "GDT stand-in interstitial", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClicked() {
                listener.onADClicked();
            }

            @Override
            public void onClosed() {
                listener.onADClosed();
            }
        });
        dialog.show();
    }

    /**
     * This stub always returns "100" whatever was loaded; the GDT SDK returns the level reported
     * for the loaded ad.
     */
    public String getECPMLevel() {
        return "100";
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
