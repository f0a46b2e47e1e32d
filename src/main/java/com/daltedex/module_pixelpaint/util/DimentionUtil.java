/*
 * Gives integer-dp and dimension-resource sizes in pixels, both read from the application
 * context's resources.
 */
package com.daltedex.module_pixelpaint.util;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DimentionUtil {

    public static int dp2px(int dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int getDimen(int resId) {
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(resId);
    }
}
