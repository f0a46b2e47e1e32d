/*
 * Converts dp to pixels with the given context's density, rounded to the nearest pixel.
 */
package com.daltedex.permission.utils;

import android.content.Context;

public class DimentionUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
