// Hidden strings: the app's own strings hidden behind decode("...") are not decoded here.
// decode gives back what it is handed; no decoder is written (project rule).
package com.game.matrix_crazygame;

public class StringDecoder {
    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
