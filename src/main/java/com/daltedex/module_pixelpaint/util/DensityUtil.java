/*
 * Converts dp to pixels with the display metrics of the app-wide context.
 */
package com.daltedex.module_pixelpaint.util;

import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * which gives 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }
}
