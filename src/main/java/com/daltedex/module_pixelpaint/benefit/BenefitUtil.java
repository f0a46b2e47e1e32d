package com.daltedex.module_pixelpaint.benefit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BenefitUtil {

    /** The day of a time in milliseconds, as "yyyyMMdd". */
    public static String getDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // default time zone decides the day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
