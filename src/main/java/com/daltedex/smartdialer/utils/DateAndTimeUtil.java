package com.daltedex.smartdialer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeUtil {

    /** The day of the time in millis, e.g. "2021-05-14". */
    public static String getDate(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The day follows the
        // device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** Whole days in a count of seconds left. */
    public static String getDay(int seconds) {
        // 90061 seconds gives "1".
        return String.valueOf(seconds / 86400);
    }

    /** Hours of the day part of a count of seconds left, two digits. */
    public static String getHour(int seconds) {
        // 90061 seconds: 90061 % 86400 = 3661, and 3661 / 3600 = 1, giving "01".
        return String.format(Locale.CHINA, "%02d", seconds % 86400 / 3600);
    }

    /** Minutes of the hour part of a count of seconds left, two digits. */
    public static String getMinute(int seconds) {
        // 90061 seconds: 90061 % 3600 = 61, and 61 / 60 = 1, giving "01".
        return String.format(Locale.CHINA, "%02d", seconds % 3600 / 60);
    }

    public static String getNextStartTime(long millis) {
        // Month and day without leading zeros, 24-hour time, in the device's time zone.
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(millis)) + " 开始";
    }

    public static String getStartEndTime(long startMillis, long endMillis) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
        return format.format(new Date(startMillis)) + " - " + format.format(new Date(endMillis));
    }
}
