/*
 * String constants used as analytics keys: path names, event names and type values, plus one path
 * read from the app manifest at class load. createEventMap builds the payload map for a single
 * event.
 */
package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.commercial.ManifestMetaInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class StatConst {

    // RECORD
    public static final String PATH_GAME_PAGE = "path_game_page";
    public static final String PATH_AD_SHOW = "path_ad_show";
    public static final String PATH_HOMEPAGE = "path_homepage";
    public static final String PATH_TRACK = "path_track";
    public static final String PATH_PUZZLE_GUIDE = "path_puzzleguide";
    public static final String PATH_PUZZLE = "path_puzzle";
    public static final String PATH_NO_ADS = "path_no_ads";
    public static final String PATH_LUCKY_RED_POCKET = "path_lucky_red_pocket";
    /**
     * 游戏模块+
     */
    public static final String PATH_IDIOMHERO_GAME = "path_idiomhero_game";
    public static final String PATH_BENEFIT = "path_benefit";
    public static final String PATH_BENEFIT_GAME = "path_benefit_game";
    public static final String PATH_LOTTERY = "path_lottery";
    /**
     * 红包样式
     */
    public static final String PATH_RED_POCKET = "path_red_pocket";
    public static final String PATH_PAINT_LOTTERY_2 = "path_paintlottery2";

    /**
     * The constant is named for "zhuitou" ads, but the string it holds is "path_direct_ad", and
     * that string is what callers send.
     */
    public static final String PATH_ZHUITOU_AD = "path_direct_ad";
    /**
     * 上传统计path
     */
    public static final String PATH_UPLOAD = "path_upload";
    /**
     * 统一广告位统计
     */
    public static final String PATH_UNIFIED_AD_SPACE = "path_unified_ad_space";

    // EVENT
    public static final String EVENT = "event";

    /**
     * When one of these names is passed to createEventMap, it appears twice: as the value under
     * "event" and as a key of its own.
     */
    public static final String HOME_CLICK_ITEM = "home_click_item";

    public static final String HOME_CLICK_NEXT = "home_click_next";

    public static final String HOME_SLOP_EVENT = "home_slop_event";

    public static final String SHOW_SUPER_BOMB_BALLOON = "show_super_bomb_balloon";

    public static final String HOME_CLICK_CITY = "home_click_city";

    public static final String HOME_SHOW_CITY = "home_show_city";

    // TYPE
    public static final String TYPE = "type";


    public static final String PUZZLE_FINISH_DIALOG_SHOW = "puzzle_finish_dialog_show";

    public static final String PUZZLE_FINISH_DIALOG_NEXT = "puzzle_finish_dialog_next";

    public static final String PUZZLE_FINISH_DIALOG_RETURN_HOME = "puzzle_finish_dialog_return_home";

    public static final String PUZZLE_PAGE_SHOW = "puzzle_page_show";

    public static final String PUZZLE_TO_NEXT_CITY_CLICK = "puzzle_next_city_click";

    /**
     * Unlike the other constants, this one is computed once when the class is first initialized.
     * It takes the stat path from the manifest through the context that BaseUtil.getAppContext()
     * returns at that moment, and keeps that value for the life of the process.
     */
    public static final String MATRIX_PATH = ManifestMetaInfoUtil.getStatPath(BaseUtil.getAppContext());


    /**
     * The string has no "home_" prefix, while HOME_FANCY_CARD_DONE's string does. Match on the
     * string values, not on the constant names.
     */
    public static final String HOME_FANCY_CARD_SHOW = "fancy_card_show";

    public static final String HOME_FANCY_CARD_START_CLICK = "fancy_card_start_click";

    public static final String HOME_FANCY_CARD_DONE = "home_fancy_card_done";

    public static final String HOME_FANCY_CARD_CLOSE_CLICK = "fancy_card_close_click";

    public static final String HOME_FANCY_CARD_UNLOCK_CLICK = "fancy_card_unlock_click";

    public static final String DONE_ITEM_CLICK = "done_item_click";

    /**
     * 首页入口+
     */
    public static final String CLICK_HOME_FRAGMENT_CHECKIN = "click_home_fragment_checkin";
    public static final String CLICK_HOME_FRAGMENT_LOTTERY_BANNER = "click_home_fragment_lottery_banner";

    /**
     * 广告位统计+
     */
    public static final String HOME_SCENE_AD_1_CLICK = "home_scene_ad_1_click";
    public static final String HOME_SCENE_AD_2_CLICK = "home_scene_ad_2_click";

    /**
     * 领取红包特权弹窗
     */
    public static final String HOME_SCENE_AD_GOT_REWARD_CHANCE_DIALOG_SHOW = "home_scene_ad_got_reward_chance_dialog_show";

    /**
     * 幸运大礼弹窗
     */
    public static final String KEY_LOTTERY_ENTER_SHOW = "key_lottery_enter_show";
    public static final String KEY_LOTTERY_ENTER_OPEN_CLICK = "key_lottery_enter_open_click";
    public static final String KEY_LOTTERY_ENTER_CLOSE_CLICK = "key_lottery_enter_close_click";
    public static final String KEY_LOTTERY_SUCCESS_SHOW = "key_lottery_success_show";
    public static final String KEY_LOTTERY_SUCCESS_GET_CLICK = "key_lottery_success_get_click";
    public static final String KEY_LOTTERY_SUCCESS_CLOSE_CLICK = "key_lottery_success_close_click";
    public static final String KEY_LOTTERY_SUCCESS_ENTRY_CLICK = "key_lottery_success_entry_click";


    /**
     * Returns a new mutable HashMap on each call, with "event" mapped to key and key mapped to
     * value. For example, createEventMap(HOME_CLICK_ITEM, 3) gives {"event": "home_click_item",
     * "home_click_item": 3}. If key is itself "event", the second put overwrites the first and the
     * map holds only {"event": value}.
     */
    public static Map<String, Object> createEventMap(String key, Object value) {
        Map<String, Object> ret = new HashMap<>();
        ret.put(EVENT, key);
        ret.put(key, value);
        return ret;
    }
}
