package com.game.idiomhero.entry;

import android.app.Activity;

/**
 * Entry of the idiom game from the game center: opens the player's level, whose page starts with
 * the level's entry dialog (StartDialog).
 */
public class GameNavigator {

    /**
     * Both methods only forward to com.game.idiomhero.util.GameNavigator; no dialog is built here.
     */
    public static void showGameEntryDialog(Activity activity, int level, int coins, boolean showCash) {
        com.game.idiomhero.util.GameNavigator.openLevel(activity, level, coins, showCash);
    }

    public static void showCouponEntryDialog(Activity activity, int level, int coupons, boolean isCoupon) {
        com.game.idiomhero.util.GameNavigator.openCouponLevel(activity, level, coupons, isCoupon);
    }
}
