/*
 * Holds one host callback in a static field and offers static methods that forward to it, using
 * fixed fallbacks while that field is null. Calls made before init get the fallbacks; a later init
 * replaces the earlier callback, and init(null) puts every forwarding method back on its fallback.
 * A few methods also short-circuit on empty input before consulting the host.
 */
package com.daltedex.module_pixelpaint;

import android.text.TextUtils;

import com.daltedex.module_pixelpaint.util.CooltekUtils;

import java.util.ArrayList;

public class PixelPaintExpEntry {

    /**
     * Also read by EzParamUtils; it is read on each call, so replacing it changes every later
     * call.
     */
    public static ExpCallback sInst;

    public static void init(ExpCallback callback) {
        sInst = callback;
    }

    /**
     * An empty or null scene is shown without asking the host, as is any scene while no callback
     * is registered.
     */
    public static boolean canShow(String divergeScene) {
        if (TextUtils.isEmpty(divergeScene)) {
            return true;
        }

        if (sInst != null) {
            return sInst.canShow(divergeScene);
        }

        return true;
    }

    /**
     * shouldShowAd returns false, so this returns false whatever canShow says.
     */
    public static boolean canShowBenefit() {
        return canShow("benefit_center") && shouldShowAd();
    }

    public static boolean shouldShowAd() {
        return false;
    }

    public static String getChannelCode() {
        if (sInst != null) {
            return sInst.getChannelCode();
        }

        return null;
    }

    /**
     * 20 is returned both for an empty scene and when no callback is registered.
     */
    public static int getCriticalVideoCount(String divergeScene) {
        if (TextUtils.isEmpty(divergeScene)) {
            return 20;
        }
        if (sInst != null) {
            return sInst.getCriticalVideoCount(divergeScene);
        }

        return 20;
    }

    public static void launchWebActivity(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (sInst != null) {
            sInst.launchWebView(url);
        }
    }

    public static boolean shouldShowPolicyDialog() {
        if (sInst != null) {
            return sInst.shouldShowPolicyDialog();
        } else {
            return false;
        }
    }

    /**
     * True in debug builds or when the host's channel code equals "016101"; a null channel code
     * compares unequal, giving false.
     */
    public static boolean shouldShowStreamAdClose() {
        if (CooltekUtils.isDebug()) {
            return true;
        }
        if (TextUtils.equals("016101", getChannelCode())) {
            return true;
        }
        return false;
    }


    /**
     * Unlike EzParamUtils.getStringValue, this returns an empty string rather than def when no
     * callback is set.
     */
    public static String getEzalterValue(String key, String def) {
        if (sInst != null) {
            return sInst.ezGetValue(key, def);
        } else {
            return "";
        }
    }

    public static void triggerDiv(ArrayList<String> divs) {
        if (sInst != null) {
            sInst.ezTrigger(divs);
        }
    }

    /**
     * Returns an empty string, not null, when no callback is registered.
     */
    public static String getControllerValue(String key) {
        if (sInst != null) {
            return sInst.getControllerValue(key);
        } else {
            return "";
        }
    }

    /**
     * Falls back to 60 when no callback is registered or the controller value is null, empty or
     * not numeric.
     */
    public static int getPuzzleHomeInterval() {
        if (sInst != null) {
            String controllerValue = sInst.getControllerValue("puzzle_home_interval");
            try {
                return Integer.parseInt(controllerValue);
            } catch (NumberFormatException e) {
                return 60;
            }
        } else {
            return 60;
        }
    }

    public static void startGloryRoad() {
        if (sInst != null) {
            sInst.startGloryRoad();
        }
    }

    public static void gotoRanking() {
        if (sInst != null) {
            sInst.gotoRanking();
        }
    }

    public static void onCoinClick() {
        if (sInst != null) {
            sInst.onCoinClick();
        }
    }

    public static void onPieceClick() {
        if (sInst != null) {
            sInst.onPieceClick();
        }
    }

    public static void onWithdrawCouponClick() {
        if (sInst != null) {
            sInst.onWithdrawCouponClick();
        }
    }


    /**
     * Host-side implementation that the static methods above forward to; install it with init.
     */
    public interface ExpCallback {

        boolean shouldShowAd();

        String getChannelCode();

        boolean canShow(String divergeScene);

        int getCriticalVideoCount(String divergeScene);

        void launchWebView(String url);

        boolean shouldShowPolicyDialog();

        String ezGetValue(String key, String defaultValue);

        void ezTrigger(ArrayList<String> divs);

        String getControllerValue(String key);

        void startGloryRoad();

        void gotoRanking();

        void onCoinClick();

        void onPieceClick();

        void onWithdrawCouponClick();
    }

}
