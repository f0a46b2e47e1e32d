/*
 * Part of the Tencent GDT ad SDK stand-in: a reward video that loads on the main thread and plays
 * as the plain stand-in page: once shown, its "video" is complete and the reward is verified;
 * closing it reports the close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.StandInAdDialog;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            AdError error = StandIn.checkPosition(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return !loaded;
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        new StandInAdDialog(activity, "GDT stand-in reward video", new StandInAdDialog.Callback() {
            @Override
            public void onShown() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
            }

            @Override
            public void onClicked() {
                listener.onADClick();
            }

            @Override
            public void onClosed() {
                listener.onADClose();
            }
        }).show();
    }
}
