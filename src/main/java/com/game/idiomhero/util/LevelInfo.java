package com.game.idiomhero.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * How often each level has been shown: the round is the attempt number of the level.
 */
public class LevelInfo {

    public static void onLevelShow(int level) {
        // Read then write, not atomic; the first show stores 1.
        PrefUtil.setKey("key_idiom_level_round_" + level, getRound(level) + 1);
    }

    public static int getRound(int level) {
        return PrefUtil.getKeyInt("key_idiom_level_round_" + level, 0);
    }
}
