package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily limit per coupon source: a source whose stored limit day is today gives no more coupons.
 */
public class CouponSourceUtil {
    private static final String KEY_LIMIT_DAY = "coupon_source_limit_day_";

    public static boolean isTodayLimit(int source) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A missing key gives an empty string, which never matches a date, so a source with no
        // stored day is not limited.
        return today.equals(PrefUtil.getKeyString(KEY_LIMIT_DAY + source, ""));
    }
}
