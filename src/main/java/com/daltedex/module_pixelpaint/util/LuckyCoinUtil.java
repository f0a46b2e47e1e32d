package com.daltedex.module_pixelpaint.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * When the lucky red packet is offered: once per level and game, and only while the player has
 * not turned its reminder off.
 */
public class LuckyCoinUtil {
    private static final String KEY_SHOW_DIALOG = "lucky_coin_show_dialog";
    private static final String KEY_GOT = "lucky_coin_got_";
    private static final String KEY_LAST_SHOW = "lucky_coin_last_show_";
    private static final long SHOW_INTERVAL = 60 * 60 * 1000L;

    public static boolean isShowDialog() {
        return PrefUtil.getKeyBoolean(KEY_SHOW_DIALOG, true);
    }

    public static void updateShowStatus(boolean show) {
        PrefUtil.setKey(KEY_SHOW_DIALOG, show);
    }

    public static boolean isCoinIconShow(int level, String source) {
        return !PrefUtil.getKeyBoolean(KEY_GOT + source + "_" + level, false);
    }

    public static void setGetLuckyCoin(int level, String source) {
        PrefUtil.setKey(KEY_GOT + source + "_" + level, true);
    }

    /**
     * True at most once an hour per source; a true answer starts the next hour.
     */
    public static boolean isIntervalShow(String source) {
        long now = System.currentTimeMillis();
        long last = PrefUtil.getKeyLong(KEY_LAST_SHOW + source, 0L);
        if (now - last < SHOW_INTERVAL) {
            return false;
        }
        PrefUtil.setKey(KEY_LAST_SHOW + source, now);
        return true;
    }
}
