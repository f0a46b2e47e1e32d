/*
 * Drives the daily red-packet reminder. showCalendarDialog asks isShowCalendarDialog whether to
 * prompt, records a stat event and shows a dialog whose callback runs applyPermissionForCalendar.
 * That method requests the calendar permissions if either is missing. Once both are held,
 * addMultiCalendarEvent writes one 10:10 event for each of the next 30 days. A successful write
 * stores "key_has_write_calendar", which, with the has-shown and not-show-again preferences,
 * decides whether the dialog appears again. The instance is a lazily created holder singleton.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理提醒日历弹窗的弹出以及授权与每日提醒的设置添加
 */
public class CalendarReminderManager {
    /**
     * Both calendar permissions. requestPermission receives this whole array, so entries already
     * granted are requested again too, and its completion check compares the granted count to this
     * array's length.
     */
    public String[] mPermissions = new String[]{
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR};
    /**
     * 触发弹框源
     */
    public static final String SOURCE_SIGN_IN = "signin";
    public static final String SOURCE_DAILY_BONUS = "daily_bonus";
    public static final String SOURCE_BIG_BONUS = "big_bonus";

    private CalendarReminderManager() {

    }

    public static CalendarReminderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, so creation is
     * lazy and JVM class initialization makes it happen once.
     */
    private static class SingletonHolder {
        private static final CalendarReminderManager INSTANCE = new CalendarReminderManager();
    }

    /**
     * Source-retention marker for the source argument of showCalendarDialog; nothing checks it at
     * run time, so any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURCE {
    }


    /**
     * 判断是否需要显示弹框：未显示过则显示；勾选了不再显示则不显示；已有日历权限且已写入提醒则不显示，其余情况显示
     *
     * @param context
     * @return
     */
    public boolean isShowCalendarDialog(Context context) {
        // While the has-shown flag is unset, the dialog is shown regardless of the opt-out flag or
        // permission state.
        if (!PrefUtil.getKeyBoolean("key_has_show_calendar_reminder_dialog", false)) {
            return true;
        }

        //勾选了不再显示，则不再显示
        if (PrefUtil.getKeyBoolean("key_calendar_reminder_dialog_not_show_again", false)) {
            return false;
        }

        // With both permissions granted, the dialog shows only if no reminders have been written
        // yet. With either permission missing, control falls through and the dialog shows again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

            return !PrefUtil.getKeyBoolean("key_has_write_calendar", false);
        }

        return true;
    }

    /**
     * 显示提醒窗
     *
     * @param context
     * @param cashStr
     */
    public void showCalendarDialog(@NonNull Context context, String cashStr, @SOURCE String source) {
        // Returning here means no stat is recorded and no dialog is built.
        if (!isShowCalendarDialog(context))
            return;

        Map<String, Object> data = new HashMap<>();
        data.put("event", "calendar_dialog_show");
        data.put("source", source);
        StatRecorder.record("path_calendar_dialog", data);

        // The lambda captures this call's context and cashStr, so the permission request and event
        // texts use these values whenever the dialog fires its callback.
        CalendarReminderDialog calendarDialog = new CalendarReminderDialog(context, () -> applyPermissionForCalendar(context, cashStr));
        calendarDialog.show();
    }

    /**
     * 申请授权
     *
     * @param context
     * @param cashStr
     */
    public void applyPermissionForCalendar(Context context, String cashStr) {
        // Below API 23 permissions cannot be missing at run time, so events are written directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> ungrantedPermissions = new ArrayList<>();
            for (int i = 0; i < mPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    ungrantedPermissions.add(mPermissions[i]);
                }
            }
            if (ungrantedPermissions.size() > 0) {
                requestPermission(context, mPermissions, cashStr);
            } else {
                addMultiCalendarEvent(context, System.currentTimeMillis(), cashStr);
            }
        } else {
            addMultiCalendarEvent(context, System.currentTimeMillis(), cashStr);
        }
    }

    /**
     * 获取授权
     *
     * @param context
     * @param permissions
     * @param cashStr
     */
    public static void requestPermission(Context context, String[] permissions, String cashStr) {
        // Only onRequestComplete acts; the per-permission callbacks do nothing.
        PermissionUtil.requestPermission(permissions, new PermissionListener() {
            @Override
            public void onPermissionDenied(String s) {

            }

            @Override
            public void onPermissionGranted(String s) {

            }

            @Override
            public void onRequestComplete(List<String> granted, List<String> denied) {
                // Events are written only if every requested permission came back granted. Partial
                // or full denial writes nothing and shows nothing.
                if (granted.size() == permissions.length) {
                    addMultiCalendarEvent(context, System.currentTimeMillis(), cashStr);
                }
            }
        });
    }

    /**
     * 开始添加日历提醒
     *
     * @param context
     * @param dateMillis
     * @param cashStr
     */
    public static void addMultiCalendarEvent(Context context, long dateMillis, String cashStr) {
        // result turns true on the first successful insert and stays true, so one success out of
        // 30 is enough to set the flag, show the toast and record the end event.
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // Fixes the time at 10:10:00 on the start day. The loop adds a day before each insert, so
        // called on day D the events fall at 10:10 on D+1 through D+30.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                10,
                10,
                0);
        // cashStr is concatenated as-is into both texts; a null value produces the text "null".
        String title = "【疯狂乐斗】今天还有" + cashStr + "元红包待领取，点击前往领取";
        String content = "今天还有" + cashStr + "元红包待领取，点击前往领取。";

        StatRecorder.recordEvent("path_game_center", "write_calendar_start");

        for (int i = 0; i < 30; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            boolean isSuccess = CalendarProviderUtil.add(context, calendar, title, content);
            if (isSuccess || result)
                result = true;
        }
        if (result) {
            // With this flag stored, isShowCalendarDialog returns false as long as both
            // permissions stay granted and the has-shown flag is set.
            PrefUtil.setKey("key_has_write_calendar", true);
            ToastUtil.showMessage(BaseUtil.getAppContext(), "每日提醒已开启成功");
            StatRecorder.recordEvent("path_game_center", "write_calendar_end");
        }
    }

}
