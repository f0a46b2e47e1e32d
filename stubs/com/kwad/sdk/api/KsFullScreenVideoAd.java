/*
 * Part of the Kuaishou ad SDK stand-in: a full-screen video ad that plays as the plain stand-in
 * page: start and end of play when shown, click, and dismiss on close.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        new StandInAdDialog(activity, "Kuaishou stand-in video", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                if (listener != null) {
                    // Without a video, this stub reports play start and play end together as soon
                    // as its dialog shows, while the real SDK plays a video ad between the two.
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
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
