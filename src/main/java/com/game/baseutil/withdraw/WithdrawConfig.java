package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Withdraw page switches. Simple mode leaves out the real-name notice and its choices.
 */
public class WithdrawConfig {

    /**
     * Read from preferences on every call; false until the key is set.
     */
    public static boolean isSimpleMode() {
        return PrefUtil.getKeyBoolean("key_withdraw_simple_mode", false);
    }
}
