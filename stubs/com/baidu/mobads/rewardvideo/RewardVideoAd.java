/*
 * Part of the Baidu ad SDK stand-in: a reward video that loads on the main thread (refused while the
 * SDK has no app sid) and plays as the plain stand-in page; closing it after it was shown completes
 * the play.
 */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.StandInAdDialog;

public class RewardVideoAd {
    private final String placeId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void playCompletion();
    }

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdView.hasAppSid() || TextUtils.isEmpty(placeId)) {
                listener.onAdFailed("no app sid or place id");
            } else {
                ready = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        new StandInAdDialog(activity, "Baidu stand-in reward video", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                listener.onAdShow();
            }

            @Override
            public void onClicked() {
                listener.onAdClick();
            }

            @Override
            public void onClosed() {
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        }).show();
    }
}
