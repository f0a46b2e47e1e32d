package com.daltedex.module_pixelpaint.util;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.math.BigDecimal;

/**
 * The puzzle level the server counts the player at, and the cash text of a reward.
 */
public class RewardManager {
    private static final String KEY_SERVER_FINISH_LEVEL = "puzzle_server_finish_level";
    private static final RewardManager sInst = new RewardManager();

    public static RewardManager getInst() {
        return sInst;
    }

    public int getCurrentLevel() {
        // Level 1 until the server has reported one.
        return PrefUtil.getKeyInt(KEY_SERVER_FINISH_LEVEL, 1);
    }

    public void setServerFinishLevel(int level) {
        PrefUtil.setKey(KEY_SERVER_FINISH_LEVEL, level);
    }

    /** Cents as yuan text without trailing zeros: 1800 gives "18", 150 gives "1.5". */
    public static String formatCashShow(int cents) {
        // BigDecimal keeps the division exact: 5 gives "0.05", and 0 gives "0".
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
