package com.daltedex.module_pixelpaint.common;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.data.ZhuitouRewardConfig;
import com.daltedex.module_pixelpaint.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Switches and amounts of the direct ads (zhuitou): whether they show, how many withdraw coupons an
 * install or an open gives (host controller values, else defaults), the daily limit, and the
 * game-bottom stream ad.
 */
public class ZhuitouUtil {
    /**
     * One limit day shared by all direct ads, kept apart from the per-source days of
     * CouponSourceUtil.
     */
    private static final String KEY_TODAY_LIMIT_DAY = "zhuitou_today_limit_day";
    private static final int DEFAULT_INSTALL_COUPON_NUM = 5;
    private static final int DEFAULT_OPEN_COUPON_NUM = 2;
    private static final long DEFAULT_BOTTOM_STREAM_AD_INTERVAL = 30;

    public static boolean canShowZhuiTouAd() {
        return PixelPaintExpEntry.canShow(Constants.KEY_ZHUITOU_AD_OPEN);
    }

    private static String today() {
        // Local date as eight digits, year first; Locale.US keeps the digits ASCII so stored and
        // fresh strings compare equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isTodayLimit() {
        // True only on the stored day; from the next local day the strings differ and the limit
        // lifts by itself.
        return today().equals(PrefUtil.getKeyString(KEY_TODAY_LIMIT_DAY, ""));
    }

    public static void setTodayLimit() {
        PrefUtil.setKey(KEY_TODAY_LIMIT_DAY, today());
    }

    /**
     * An empty or non-numeric value falls back to def; spaces are trimmed first, so " 7 " gives 7.
     */
    private static int controllerInt(String key, int def) {
        String value = PixelPaintExpEntry.getControllerValue(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInstallRewardCouponNumNormal() {
        return controllerInt(Constants.KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM, DEFAULT_INSTALL_COUPON_NUM);
    }

    public static int getOpenRewardCouponNumNormal() {
        return controllerInt(Constants.KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM, DEFAULT_OPEN_COUPON_NUM);
    }

    /** NaGa ads have their own amount; others follow the remote reward config. */
    public static int getInstallRewardCouponNum(boolean naga) {
        if (naga) {
            // The NaGa key falls back to the normal amount, which falls back to the default: 5 for
            // installs when neither key is set.
            return controllerInt(Constants.KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM_NAGA, getInstallRewardCouponNumNormal());
        }
        return ZhuitouRewardConfig.getConfig().installRewardNumEarly;
    }

    public static int getOpenRewardCouponNum(boolean naga) {
        if (naga) {
            return controllerInt(Constants.KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM_NAGA, getOpenRewardCouponNumNormal());
        }
        return ZhuitouRewardConfig.getConfig().openRewardNumEarly;
    }

    public static int getNagaNativeInstallRewardCouponNum() {
        return controllerInt(Constants.KEY_NAGA_NATIVE_INSTALL_REWARD_COUPON_NUM, getInstallRewardCouponNumNormal());
    }

    public static int getNagaNativeOpenRewardCouponNum() {
        return controllerInt(Constants.KEY_NAGA_NATIVE_OPEN_REWARD_COUPON_NUM, getOpenRewardCouponNumNormal());
    }

    /** Seconds between two loads of the game-bottom ad. */
    public static long getBottomStreamAdIntervalTime() {
        // The value is parsed as an int, so widening it to long loses nothing.
        return controllerInt(Constants.KEY_GAME_BOTTOM_STREAM_AD_INTERVAL_TIME, (int) DEFAULT_BOTTOM_STREAM_AD_INTERVAL);
    }

    /** The bottom stream ad is on unless the switch says "0"; the mode may limit it to one game. */
    private static boolean canShowBottomStreamAd(String game) {
        // Only an explicit 0 turns it off; a missing or unparsable switch counts as 1.
        if (controllerInt(Constants.KEY_GAME_BOTTOM_STREAM_AD_SWITCH, 1) == 0) {
            return false;
        }
        String mode = PixelPaintExpEntry.getControllerValue(Constants.KEY_GAME_BOTTOM_STREAM_AD_MODE);
        // An empty mode or "all" shows it in every game; any other value shows it only in the game
        // of exactly that name.
        return TextUtils.isEmpty(mode) || "all".equals(mode) || game.equals(mode);
    }

    public static boolean canShowPuzzleBottomStreamAd() {
        return canShowBottomStreamAd("puzzle");
    }

    public static boolean canShowIdiomBottomStreamAd() {
        return canShowBottomStreamAd("idiom");
    }

    /** "安装成功" + "，获得N张提现券" (installed/opened, got N withdraw coupons). */
    public static void showToast(Context context, String prefix, int couponNum) {
        ToastUtil.showToast(context, prefix + "，获得" + couponNum + "张提现券");
    }
}
