/*
 * Schedules a single challenge-start reminder. addCalendarEventOrNotify uses
 * checkCalendarPermission to choose the path. With both calendar permissions held, or below
 * Android M where no runtime check runs, it writes one calendar event at 20:00 the next day.
 * Otherwise it posts a notification, but only when the "show_calender_reminder" preference is
 * true. Both paths use the same fixed title and content strings.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历、通知栏工具类，有日历权限时添加日历事件，否则发送通知消息
 */

public class CalendarNotifyUtil {

    public static final String KEY_DATE_NOTIFIED = "key_date_notified";

    public static void addCalendarEventOrNotify(Context context) {
        if (checkCalendarPermission(context)) {
            addMultiCalendarEvent(context, System.currentTimeMillis());
        } else {
            sendNotification(context, System.currentTimeMillis());
        }
    }

    /**
     * Returns true only when WRITE_CALENDAR and READ_CALENDAR are both granted. Below API 23 no
     * check runs and the result stays true, because permissions there are granted at install time.
     */
    public static boolean checkCalendarPermission(Context context) {
        boolean permission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> ungrantedPermissions = new ArrayList<>();
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR};
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    ungrantedPermissions.add(permissions[i]);
                }
            }
            // Either permission missing leaves the list non-empty, so one denial of the two is
            // enough to return false.
            permission = ungrantedPermissions.size() == 0;

        }

        return permission;
    }

    public static void addMultiCalendarEvent(Context context, long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // Keeps the current date but sets the time to 20:00:00; this set call leaves the
        // milliseconds field unchanged. For example, a call at 09:15 on day D yields 20:00 on day
        // D+1, even though 20:00 on day D is still ahead.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                20,
                0,
                0);
        // Adding to DAY_OF_MONTH rolls across month and year ends, so the last day of a month
        // moves to the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String content = "你想参与的挑战赛已经开始咯，赶紧来赢取现金奖励吧～";
        String title = "现金挑战赛已经开始，赶紧来玩游戏赢现金！";
        CalendarProviderUtil.add(context, calendar, title, content);
    }

    public static void sendNotification(Context context, long dateMillis) {

        // Without calendar access, the notification goes out only once this flag has been set
        // true; with the default false nothing is shown.
        if (PrefUtil.getKeyBoolean("show_calender_reminder", false)) {
            String content = "你想参与的挑战赛已经开始咯，赶紧来赢取现金奖励吧～";
            String title = "现金挑战赛已经开始，赶紧来玩游戏赢现金！";
            NotificationUtil.notify(context, title, content);
        }
    }

    /**
     * Formats as yyyyMMdd using the default time zone and locale.
     */
    private static String getTodayDateString(long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTime());
    }
}
