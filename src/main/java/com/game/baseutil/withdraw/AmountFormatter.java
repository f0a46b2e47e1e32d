/*
 * Passes cents-to-text formatting straight to MoneyFormatter and adds no logic of its own.
 */
package com.game.baseutil.withdraw;

import com.game.idiomhero.util.MoneyFormatter;

/** Cents as yuan text ("0.3", "20"). */
public class AmountFormatter {

    public static String format(int cents) {
        return MoneyFormatter.format(cents);
    }
}
