/*
 * Part of the Kuaishou ad SDK stand-in: the ad requests. Each answers on the main thread: an error
 * (40003 "no ad") for a position id that is not positive or before the SDK started, else the
 * asked number of plain ads.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    KsLoadManager() {
    }

    /**
     * This stub turns a request down only before the SDK has started or for a position id of zero
     * or below. Otherwise it builds its ads locally with no network request, while the real SDK
     * asks its ad server, which may have no ad to return.
     */
    private static String refuse(KsScene scene) {
        if (!KsAdSDK.isStarted()) {
            return "sdk not started";
        }
        if (scene == null || scene.posId <= 0) {
            return "no ad for position " + (scene == null ? "null" : scene.posId);
        }
        return null;
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        MAIN.post(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                listener.onError(40003, reason);
                return;
            }
            List<KsNativeAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                list.add(new KsNativeAd(scene.posId));
            }
            listener.onNativeAdLoad(list);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        MAIN.post(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                listener.onError(40003, reason);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                listener.onError(40003, reason);
                return;
            }
            List<KsFullScreenVideoAd> list = new ArrayList<>();
            list.add(new KsFullScreenVideoAd());
            listener.onRequestResult(list.size());
            listener.onFullScreenVideoAdLoad(list);
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        MAIN.post(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                listener.onError(40003, reason);
                return;
            }
            List<KsRewardVideoAd> list = new ArrayList<>();
            list.add(new KsRewardVideoAd());
            listener.onRequestResult(list.size());
            listener.onRewardVideoAdLoad(list);
        });
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        MAIN.post(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                listener.onError(40003, reason);
                return;
            }
            List<KsFeedAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                list.add(new KsFeedAd());
            }
            listener.onFeedAdLoad(list);
        });
    }
}
