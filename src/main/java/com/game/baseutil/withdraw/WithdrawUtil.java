package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.idiomhero.util.MoneyFormatter;

/**
 * Withdraw state kept in preferences, and amount text.
 */
public class WithdrawUtil {

    /** Whether the player has withdrawn through the real-name channel (cached by the withdraw page). */
    public static boolean isYunZhangHaoWithdrew() {
        // False until the key has been written.
        return PrefUtil.getKeyBoolean("key_yun_zhang_hao_withdrew", false);
    }

    /** A yuan amount as text without trailing zeros. */
    public static String formatAmount(double yuan) {
        return MoneyFormatter.formatNumber(yuan);
    }
}
