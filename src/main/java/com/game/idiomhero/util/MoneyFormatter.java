package com.game.idiomhero.util;

import java.math.BigDecimal;

/**
 * Money text for the game: amounts in cents shown as yuan with at most two decimals and no
 * trailing zeros (150 -> "1.5", 200 -> "2").
 */
public class MoneyFormatter {

    public static String format(int cents) {
        // 100.0 forces double division: 199 gives 1.99, where integer division would give 1.
        return formatNumber(cents / 100.0);
    }

    public static String format(double cents) {
        return formatNumber(cents / 100.0);
    }

    public static String formatNumber(double value) {
        // toPlainString matters: 20000 cents strip to 2E+2 but print as "200".
        BigDecimal decimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.toPlainString();
    }

    public static String toMoneyString(int cents) {
        return format(cents);
    }

    public static String formatMoney(int cents) {
        return format(cents);
    }
}
