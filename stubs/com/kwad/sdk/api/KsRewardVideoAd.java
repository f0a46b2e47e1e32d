/*
 * Part of the Kuaishou ad SDK stand-in: a reward video that plays as the plain stand-in page: once
 * shown, its play ends and the reward is verified; closing it dismisses the page.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        new StandInAdDialog(activity, "Kuaishou stand-in reward video", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                if (listener != null) {
                    // All three fire at once on show; the Kuaishou SDK verifies the reward only
                    // after watching.
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        }).show();
    }
}
