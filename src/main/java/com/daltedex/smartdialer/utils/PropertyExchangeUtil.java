package com.daltedex.smartdialer.utils;

import java.math.BigDecimal;

/** Texts of the player's property: cash (kept in cents) in yuan, coins in full or in 万. */
public class PropertyExchangeUtil {

    /** Cents as yuan with at most two decimals and no trailing zeros: 150 -> "1.5", 200 -> "2". */
    public static String formatCashCount(int cents) {
        // The decimals stay exact, and toPlainString avoids exponents: 1000 becomes 1E+1 after
        // stripping but prints "10". Negative cents keep the sign: -5 -> "-0.05".
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** Coins below 10000 in full; from 10000 on in 万 with at most one decimal: 12345 -> "1.2万". */
    public static String formatCoinCount(int coins) {
        if (coins < 10000) {
            return String.valueOf(coins);
        }
        // ROUND_DOWN truncates, so 19999 -> "1.9万", never "2万"; 20000 -> "2万".
        return new BigDecimal(coins).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
    }
}
