/*
 * Holds the game center's string constants: a web page address, three key names for cup counts,
 * and a rules string read from the app's resources.
 */
package com.daltedex.smartdialer.gamecenter.constant;

import com.daltedex.smartdialer.TPApplication;
import com.game.matrix_crazygame.R;

public class GameCenterConstant {
    public static final String HOME_ACTIVITY_H5_URL = "https://cdn.example/web/matrix_project/entertainment_city/challenge_activity/index.html";

    public static final String KEY_CUPS_COUNT = "key_cups_count";

    public static final String KEY_PUZZLE_REWARD_CUPS_COUNT = "key_puzzle_reward_cups_count";

    public static final String KEY_CUPS_TOTAL_COUNT = "key_cups_total_count";

    /**
     * This value is read during class initialization, which reading RULE_URL triggers, so
     * getAppContext must already return a context at that point, and the string stays fixed
     * afterwards.
     */
    public static final String RULE_URL = TPApplication.getAppContext().getString(R.string.lottery_rules);
}
