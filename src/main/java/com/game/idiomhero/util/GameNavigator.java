package com.game.idiomhero.util;

import android.app.Activity;
import android.content.Intent;

import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.idiomhero.model.GameRewardBean;

/**
 * Opens a level of the idiom game with its reward data; a running game page receives the next
 * level through onNewIntent.
 */
public class GameNavigator {

    /** A normal level paying coins, or cash in cents when showCash is set. */
    public static void openLevel(Activity activity, int level, int coins, boolean showCash) {
        open(activity, level, new GameRewardBean(coins, showCash, false, 0));
    }

    /** A coupon level from the coupon center paying the given number of withdraw coupons. */
    public static void openCouponLevel(Activity activity, int level, int coupons, boolean isCoupon) {
        // Coins stay 0 and showCash false; couponNum carries the coupons.
        open(activity, level, new GameRewardBean(0, false, isCoupon, coupons));
    }

    private static void open(Activity activity, int level, GameRewardBean bean) {
        // A null activity opens nothing and reports no error.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GamePlayActivity.class);
        intent.putExtra("EXTRA_LEVEL", level);
        intent.putExtra("EXTRA_DATA", bean);
        // SINGLE_TOP: a game page already on top gets onNewIntent instead of a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
