/*
 * Returns the application resources' DisplayMetrics: screen width and height in pixels, plus
 * density.
 */
package com.daltedex.smartdialer.utils;

import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class ScreenSizeUtil {

    public static DisplayMetrics getScreenSize() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics();
    }
}
