package com.game.baseutil;

import android.content.res.Resources;

/**
 * Size helper of the game module (the name is the one the callers use): turns dp into pixels.
 */
public class a_2 {

    public static int a(float dp) {
        // Uses the system density and rounds half up, e.g. 10dp at density 2.75 gives 27.5 + 0.5,
        // which is 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
