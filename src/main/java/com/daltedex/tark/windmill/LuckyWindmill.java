/*
 * Static entry point that stores a mediation provider and a listener, then starts
 * LuckyWindmillLoadActivity while refusing requests that arrive within two seconds of the last
 * accepted one.
 */
package com.daltedex.tark.windmill;

import android.content.Context;
import android.util.Log;

import com.eldedor.android.mediation.api.IMediation;

public class LuckyWindmill {

    private static final String TAG = "LuckyWindmill";

    public interface Listener {
        void onAdsShow();

        void onAdsClick();

        void onAdsClose();

        void onShow();

        void onTryAgain();

        void onExit();
    }

    private static Listener sListener;
    private static long lastReqTime;
    private static IMediationProvider sMediationProvider;

    public static void init(IMediationProvider mediationProvider) {
        sMediationProvider = mediationProvider;
    }

    /**
     * Returns null until init has supplied a provider.
     */
    public static IMediation getMediation() {
        if (sMediationProvider != null) {
            return sMediationProvider.getMediation();
        }
        return null;
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static Listener getListener() {
        return sListener;
    }

    public static void start(Context context, int num, Listener listener) {
        start(context, num, listener, 0);
    }

    /**
     * A null context or non-positive num is ignored. A request 1500 ms after the last accepted one
     * is dropped and keeps the old listener; lastReqTime moves only on acceptance, so dropped
     * calls don't extend the window, and Math.abs also blocks calls when the clock has moved back
     * by less than 2000 ms.
     */
    public static void start(Context context, int num, Listener listener, int adType) {
        if (context == null || num <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastReqTime) < 2000) {
            Log.i(TAG, "WINDMILL REQ too frequent");
            return;
        }
        setListener(listener);
        lastReqTime = now;

        LuckyWindmillLoadActivity.launch(context, num, adType);
    }
}
