package com.daltedex.smartdialer.utils;

/** The home code's name for the pixel-paint module's DimentionUtil. */
public class DimentionUtil {

    /**
     * The pixel-paint module's util does the density conversion.
     */
    public static int dp2px(int dp) {
        return com.daltedex.module_pixelpaint.util.DimentionUtil.dp2px(dp);
    }

    public static int getDimen(int resId) {
        return com.daltedex.module_pixelpaint.util.DimentionUtil.getDimen(resId);
    }
}
