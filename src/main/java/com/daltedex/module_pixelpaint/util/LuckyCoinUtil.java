package com.daltedex.module_pixelpaint.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * When the lucky red packet is offered: once per level and game, and only while the player has
 * not turned its reminder off.
 */
public class LuckyCoinUtil {
    private static final String KEY_SHOW_DIALOG = "lucky_coin_show_dialog";
    private static final String KEY_GOT = "lucky_coin_got_";

    public static boolean isShowDialog() {
        // Defaults to true: offered until the player turns the reminder off.
        return PrefUtil.getKeyBoolean(KEY_SHOW_DIALOG, true);
    }

    public static void updateShowStatus(boolean show) {
        PrefUtil.setKey(KEY_SHOW_DIALOG, show);
    }

    public static boolean isCoinIconShow(int level, String source) {
        // One key per source and level, e.g. source "a" at level 3 gives "lucky_coin_got_a_3".
        return !PrefUtil.getKeyBoolean(KEY_GOT + source + "_" + level, false);
    }

    public static void setGetLuckyCoin(int level, String source) {
        PrefUtil.setKey(KEY_GOT + source + "_" + level, true);
    }

    /** The idiom game offers the lucky red packet before every third level. */
    public static boolean isIntervalShow(int level) {
        // True for 3, 6, 9 and so on, and also for 0.
        return level % 3 == 0;
    }
}
