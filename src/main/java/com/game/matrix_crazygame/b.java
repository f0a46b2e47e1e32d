// Hidden strings: the app's own strings hidden behind b.a("...") are not decoded here.
// a gives back what it is handed; no decoder is written (project rule).
package com.game.matrix_crazygame;

public class b {
    /**
     * Returns its argument unchanged.
     */
    public static String a(String s) {
        return s;
    }
}
