/*
 * Holds app-wide constants: ad slot ids, asset paths, key strings and link strings read from
 * resources. Most ad ids are MATRIX_TU_PREFIX plus a fixed offset, with the prefix taken from
 * ManifestMetaInfoUtil.getTuPrefix when the class initializes. The link strings are read from app
 * resources at that same moment. BaseUtil.getAppContext() must therefore return a usable context
 * before any field here is first touched.
 */
package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ManifestMetaInfoUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Constants {

    public static final String TAG_KEY = "tag";
    /**
     * Computed at runtime, so this and every id built from it are not compile-time constants: they
     * can't serve as switch case labels, and other classes read them at class load instead of
     * inlining them. If the prefix were 1000, AD_CACHE_TU_115 would equal 1115.
     */
    public static final int MATRIX_TU_PREFIX = ManifestMetaInfoUtil.getTuPrefix(BaseUtil.getAppContext());

    public static final String SERVER_HOST = "http://api.example/";
    /**
     * Offset 28 is shared with AD_PROP_REWARD_TU, and the next line's 33 with AD_BUBBLE_REWARD_TU,
     * so each pair holds the same id and comparisons can't tell them apart.
     */
    public static final int AD_REWARD_PROPERTY_TU = MATRIX_TU_PREFIX + 28;
    public static final int AD_PUZZLE_QUESTION_TU = MATRIX_TU_PREFIX + 33;
    public static final int AD_PUZZLE_BOTTOM_BANNER_TU = MATRIX_TU_PREFIX + 36;
    public static final int AD_LOTTERY_NATIVE_TU = MATRIX_TU_PREFIX + 603;
    public static final int AD_BUBBLE_FULL_TU = MATRIX_TU_PREFIX + 19;
    public static final int AD_BUBBLE_REWARD_TU = MATRIX_TU_PREFIX + 33;
    public static final int AD_PROP_REWARD_TU = MATRIX_TU_PREFIX + 28;
    public static final int AD_PROP_FULL_TU = MATRIX_TU_PREFIX + 25;
    public static final int AD_KAOLA_XIAOXIAOLE_ADD_TIME_REWARD_TU = MATRIX_TU_PREFIX + 31;

    public static final String EMPTY_STR = "";
    public static final String MATERIALS_DIR = "materials";
    /**
     * Relative paths joined with the platform separator, giving materials/game_level.json and
     * materials/question_bank.json on Android.
     */
    public static final String GAME_LEVEL_JSON_PATH = MATERIALS_DIR + File.separator + "game_level.json";
    public static final String QUESTION_BANK_PATH = MATERIALS_DIR + File.separator + "question_bank.json";
    /**
     * Resolved once at class init from the app context's resources, so a later configuration
     * change does not update these URLs.
     */
    public static final String PRIVACY_POLICY_URL = BaseUtil.getAppContext().getString(R.string.separate_privacy_new_link);
    public static final String USER_AGREEMENT_URL = BaseUtil.getAppContext().getString(R.string.separate_policy_new_link);
    public static final String LOGOFF_CLEAR_URL = BaseUtil.getAppContext().getString(R.string.logoff_clear_link);
    public static final String PRIVACY_POLICY_LOCAL_URL = BaseUtil.getAppContext().getString(R.string.separate_policy_local_link);
    public static final int AD_BENEFIT_NAGA_ICON_TU = MATRIX_TU_PREFIX + 87;
    public static final int TU_COMPLETE_PUZZLE_BENEFIT = MATRIX_TU_PREFIX + 269;
    public static final int AD_TARGET_DIALOG_TU = MATRIX_TU_PREFIX + 2;
    public static final int AD_GAME_FINISH_DOUBLE_REWARD_TU = MATRIX_TU_PREFIX + 1;
    public static final int TU_SKIP_REWARD = MATRIX_TU_PREFIX + 199;


    /**
     * PRIZE_LIST_PAGE_NAGA_ICON_TU (+5) and the +6 below are ids distinct from the other offsets
     * in this class.
     */
    public static final int PRIZE_LIST_PAGE_NAGA_ICON_TU = MATRIX_TU_PREFIX + 5;
    public static final int HONOR_NAGA_ICON_TU = MATRIX_TU_PREFIX + 6;

    public static final int LUCKY_COIN_FULLSCREEN_TU = MATRIX_TU_PREFIX + 9;
    public static final int LUCKY_COIN_REWARD_TU = MATRIX_TU_PREFIX + 23;
    public static final int AD_GAME_FINISH_OPEN_REWARD_TU_4 = MATRIX_TU_PREFIX + 48;
    public static final int ADD_GAME_TIME_TU = MATRIX_TU_PREFIX + 15;


    public static final int AD_ZHITOU_PASS_GAME_TU = MATRIX_TU_PREFIX + 133;
    public static final int AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU = MATRIX_TU_PREFIX + 73;
    public static final int AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU =  MATRIX_TU_PREFIX + 134;

    public static final int AD_PASS_GAME_DIALOG_NAGA_STREAM_TU = MATRIX_TU_PREFIX + 100;

    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_CASH = MATRIX_TU_PREFIX + 130;
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_COUPON = MATRIX_TU_PREFIX + 129;
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_CASH = MATRIX_TU_PREFIX + 127;
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_COUPON = MATRIX_TU_PREFIX + 128;
    public static final int AD_TEST_CONTROL_TU = MATRIX_TU_PREFIX + 120;
    public static final int AD_TEST_TU = MATRIX_TU_PREFIX + 121;

    public static final int AD_MERGE_TU_116 = MATRIX_TU_PREFIX + 116;
    public static final int AD_MERGE_TU_114 = MATRIX_TU_PREFIX + 114;

    public static final int AD_CACHE_TU_115 = MATRIX_TU_PREFIX + 115;
    public static final int AD_CACHE_TU_124 = MATRIX_TU_PREFIX + 124;
    public static final int AD_CACHE_TU_125 = MATRIX_TU_PREFIX + 125;
    public static final int AD_CACHE_TU_143 = MATRIX_TU_PREFIX + 143;
    public static final int AD_CACHE_TU_144 = MATRIX_TU_PREFIX + 144;

    /**
     * Double-brace init creates an anonymous HashSet subclass; final fixes only the reference, so
     * the set's contents can still be changed. It contains the ids of LUCKY_COIN_REWARD_TU (+23),
     * AD_GAME_FINISH_OPEN_REWARD_TU_4 (+48) and AD_PUZZLE_QUESTION_TU and AD_BUBBLE_REWARD_TU
     * (+33).
     */
    public static final Set<Integer> ZHUITOU_AD_LIST = new HashSet<Integer>() {{
        add(MATRIX_TU_PREFIX + 47);
        add(MATRIX_TU_PREFIX + 30);
        add(MATRIX_TU_PREFIX + 34);
        add(MATRIX_TU_PREFIX + 48);
        add(MATRIX_TU_PREFIX + 23);
        add(MATRIX_TU_PREFIX + 33);
        add(MATRIX_TU_PREFIX + 29);
        add(MATRIX_TU_PREFIX + 27);
        add(MATRIX_TU_PREFIX + 32);
        add(MATRIX_TU_PREFIX + 45);
    }};

    public static final String FIRST_SHOW_WUDIPENQIANG = "FIRST_SHOW_WUDIPENQIANG";
    public static final String KEY_HAS_PLAY_LEVEL = "key_has_play_level";
    public static final String KEY_HAS_DEBRIS_TO_GET = "key_has_debris_to_get";
    public static final String KEY_HAS_UPLOAD_PIC = "key_has_load_pic";

    public static final String KEY_OPEN_DRAWACTIVITY_COUNT = "OPEN_DRAWACTIVITY_COUNT";
    public static final String KEY_ZHUITOU_AD_OPEN = "is_zhitou_open";
    /** The "property present" interaction: a prop given for a watched video (PropDialog). */
    public static final int INTERACTION_PROPERTY_PRESENT = 1;

    /**
     * Built the same way as ZHUITOU_AD_LIST; it contains ADD_GAME_TIME_TU (+15),
     * AD_REWARD_PROPERTY_TU and AD_PROP_REWARD_TU (+28), and
     * AD_KAOLA_XIAOXIAOLE_ADD_TIME_REWARD_TU (+31).
     */
    public static final Set<Integer> USE_DEFAULT_TU_LIST = new HashSet<Integer>() {{
        add(MATRIX_TU_PREFIX + 15);
        add(MATRIX_TU_PREFIX + 28);
        add(MATRIX_TU_PREFIX + 31);
        add(MATRIX_TU_PREFIX + 53);
        add(MATRIX_TU_PREFIX + 51);
        add(MATRIX_TU_PREFIX + 106);
    }};

    /**
     * The plain coupon-count keys and the _NAGA variants below have different string values, so
     * the two sets of counts never share a key.
     */
    public static final String KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM = "open_coupon_num";
    public static final String KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM = "install_coupon_num";

    public static final String KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM_NAGA = "install_coupon_num_naga";
    public static final String KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM_NAGA = "open_coupon_num_naga";

    public static final String KEY_GAME_BOTTOM_STREAM_AD_MODE = "game_bottom_stream_ad_mode";
    public static final String KEY_GAME_BOTTOM_STREAM_AD_SWITCH = "game_bottom_stream_ad_switch";
    public static final String KEY_GAME_BOTTOM_STREAM_AD_INTERVAL_TIME = "game_bottom_stream_ad_interval_time";

    /**
     * Also distinct from both coupon-key pairs above, giving the naga native counts their own
     * keys.
     */
    public static final String KEY_NAGA_NATIVE_OPEN_REWARD_COUPON_NUM = "naga_native_open_coupon_num";
    public static final String KEY_NAGA_NATIVE_INSTALL_REWARD_COUPON_NUM = "naga_native_install_coupon_num";
}
