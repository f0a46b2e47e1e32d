package com.game.idiomhero.util;

/**
 * Formats an amount in cents as yuan text, as MoneyFormatter does.
 */
public class MoneyFormatUtil {

    public static String format(double cents) {
        // Delegates to the double overload; 150.0 gives "1.5".
        return MoneyFormatter.format(cents);
    }
}
