package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DimentionUtil {

    public static int dp2px(int dp) {
        return (int) (dp * BaseUtil.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimen(int resId) {
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(resId);
    }
}
