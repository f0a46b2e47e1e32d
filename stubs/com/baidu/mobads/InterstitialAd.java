/*
 * Part of the Baidu ad SDK stand-in: an interstitial that loads on the main thread (refused while
 * the SDK has no app sid) and shows the plain stand-in page.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private StandInAdDialog dialog;

    public InterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!AdView.hasAppSid() || TextUtils.isEmpty(placeId)) {
                listener.onAdFailed("no app sid or place id");
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        dialog = new StandInAdDialog(activity, "Baidu stand-in ad", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                listener.onAdPresent();
            }

            @Override
            public void onClicked() {
                listener.onAdClick(InterstitialAd.this);
            }

            @Override
            public void onClosed() {
                listener.onAdDismissed();
            }
        });
        dialog.show();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
