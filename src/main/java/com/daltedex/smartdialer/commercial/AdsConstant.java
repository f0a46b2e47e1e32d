/*
 * Collects numeric ad platform IDs, content type strings and the tu identifiers for ad placements.
 * Each tu constant is computed once, during class initialization, by adding a fixed offset to a
 * prefix read from the app manifest. The application context must therefore be available before
 * this class is first used.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.TPApplication;

public class AdsConstant {
    /**
     * Platform IDs are not contiguous, so compare against these constants rather than testing
     * ranges.
     */
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_DAVINCI = 1;
    public static final int PLATFORM_ID_BAIDU = 100;
    public static final int PLATFORM_ID_TENCENT = 101;
    public static final int PLATFORM_ID_NAGA = 118;
    public static final int PLATFORM_ID_TOUTIAO = 107;

    public static final String WEB_ADS_TAG= "webads";
    public static final int COMMERCIAL_ANDROID_OS = 1;
    public static final String COMMERCIAL_TYPE_IMG = "IMG";
    public static final String COMMERCIAL_TYPE_TXT = "TXT";
    /**
     * The video type joins two type names with a pipe in one string.
     */
    public static final String COMMERCIAL_TYPE_IMG_VIDEO = "IMG|VIDEO";
    public static final String UTF_8 = "UTF-8";

    // all tu values below are offsets from the prefix declared in the manifest
    public static final int MATRIX_FATE_TU_PREFIX = ManifestMetaInfoUtil.getTuPrefix(TPApplication.getAppContext());
    /**
     * Every offset below is distinct, so no two placements share a tu; a new placement needs an
     * unused offset. For example, with a manifest prefix of 1000, AD_STARTUP_TU is 1082 and
     * AD_SPLASH_ADS is 1083.
     */
    public static final int HONOR_NAGA_ICON_TU = MATRIX_FATE_TU_PREFIX + 6;
    public static final int WITHDRAW_REWARD_TU = MATRIX_FATE_TU_PREFIX + 30;
    public static final int GIFT_RAIN_GET_LUCKY_TU = MATRIX_FATE_TU_PREFIX + 41;
    public static final int GIFT_RAIN_GET_DOUBLE_TU = MATRIX_FATE_TU_PREFIX + 42;
    public static final int TYPE_AD_SIGN_TU = MATRIX_FATE_TU_PREFIX + 27;
    public static final int TYPE_AD_BOX_TU = MATRIX_FATE_TU_PREFIX + 29;
    public static final int TYPE_AD_BOX_LEFT_TU = MATRIX_FATE_TU_PREFIX + 22;
    public static final int AD_HOME_OFFLINE_REWARD_LEFT = MATRIX_FATE_TU_PREFIX + 26;
    public static final int AD_HOME_OFFLINE_REWARD = MATRIX_FATE_TU_PREFIX + 32;
    public static final int AD_GAME_FINISH_DOUBLE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 1;
    public static final int AD_GAME_PLAY_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 19;
    public static final int AD_GAME_PLAY_LARGE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 33;
    public static final int AD_SIGN_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 24;
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU = MATRIX_FATE_TU_PREFIX + 34;
    public static final int AD_NAGA_ICON_TU = MATRIX_FATE_TU_PREFIX + 44;
    public static final int AD_WHEEL_PAN = MATRIX_FATE_TU_PREFIX + 40;
    public static final int AD_NAGA_TASK_TU =MATRIX_FATE_TU_PREFIX + 46;
    public static final int AD_WATCH_VIDEO_TU =MATRIX_FATE_TU_PREFIX + 47;
    public static final int AD_GAME_FINISH_OPEN_REWARD_TU_4 =MATRIX_FATE_TU_PREFIX + 48;
    public static final int AD_KS_VIDEO_REWARD_TU = MATRIX_FATE_TU_PREFIX + 45;
    public static final int AD_GAME_REMAIN_DIALOG_REWARD = MATRIX_FATE_TU_PREFIX + 54;
    public static final int AD_ZHUITOU_PASS_GAME_TU = MATRIX_FATE_TU_PREFIX + 133;
    public static final int AD_ZHUITOU_HOME_REDPACKET_BOOMB_TU = MATRIX_FATE_TU_PREFIX + 72;
    public static final int AD_ZHUITOU_COUPON_CENTER_TU = MATRIX_FATE_TU_PREFIX + 135;
    public static final int AD_WITHDRAW_RESULT_PAGE_ZHUITOU_TU = MATRIX_FATE_TU_PREFIX + 132;
    public static final int AD_WITHDRAW_RESULT_PAGE_NAGA_STREAM_TU = MATRIX_FATE_TU_PREFIX + 94;
    public static final int AD_STARTUP_TU = MATRIX_FATE_TU_PREFIX + 82;
    public static final int AD_SPLASH_ADS = MATRIX_FATE_TU_PREFIX + 83;
    public static final int AD_ZHUITOU_HOME_HEAD_TU = MATRIX_FATE_TU_PREFIX + 131;

    /**
     * The distinct offsets 106 and 113 give each of these its own tu, so a request or adMap lookup
     * for one never matches the other.
     */
    public static final int AD_TASK_NAGA_REWARD_TU = MATRIX_FATE_TU_PREFIX + 106;
    public static final int AD_TASK_NAGA_REWARD_TU_2 = MATRIX_FATE_TU_PREFIX + 113;

}
