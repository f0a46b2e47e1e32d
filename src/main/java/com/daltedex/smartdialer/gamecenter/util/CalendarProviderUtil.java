package com.daltedex.smartdialer.gamecenter.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.qq.e.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历添加事件的工具类
 */

public class CalendarProviderUtil {
  /**
   * Set by addEvent before any query; findCalendarId and addCalendar use it, so both must only run
   * after addEvent has assigned it.
   */
  private static ContentResolver contentResolver;

  private static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;

  private static Uri eventUri = CalendarContract.Events.CONTENT_URI;

  private static Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

  /**
   * Returns the _ID of the first calendar owned by account QMJZ_NAME, or -1 when none exists or
   * the query returns null.
   */
  private static int findCalendarId() {
    int calendarId = -1;
    Cursor cursor = contentResolver.query(calendarUri, null, "account_name == 'QMJZ_NAME'", null, null);
    if (cursor != null) {
      // Returning here skips the finally below, so the empty cursor is left open.
      if (cursor.getCount() == 0) {
        return calendarId;
      }
      try {
        cursor.moveToFirst();
        calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
      } finally {
        cursor.close();
      }
    }
    return calendarId;
  }

  /**
   * 添加日历返回新增日历的ID(作为唯一标识)
   *
   * @return 新增日历的ID
   */
  private static long addCalendar() {
    TimeZone timeZone = TimeZone.getDefault();

    ContentValues value = new ContentValues();
    value.put(CalendarContract.Calendars.NAME, "我的日历表");
    value.put(CalendarContract.Calendars.ACCOUNT_NAME, "QMJZ_NAME");
    value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "QMJZ_TYPE");
    value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, BaseUtil.getAppContext().getString(R.string.app_name));
    value.put(CalendarContract.Calendars.VISIBLE, 1);
    value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
    value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
        CalendarContract.Calendars.CAL_ACCESS_OWNER);
    value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
    value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
    value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "QMJZ_OWNER");
    value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

    Uri calendarUriNew = calendarUri;
    calendarUriNew = calendarUriNew.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "QMJZ_NAME")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "QMJZ_TYPE")
        .build();

    Uri result = contentResolver.insert(calendarUriNew, value);
    if (result == null) {
      return -1;
    }
    return ContentUris.parseId(result);
  }

  public static Uri asSyncAdapter(Uri uri, String account, String accountType) {
    return uri.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true").
        appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
        .build();
  }

  /**
   * Finds or creates the app calendar, then inserts one zero-length event at the given time with
   * an alert reminder at its start.
   */
  public static void addEvent(Context context, Calendar calendar, String title, String description) {
    contentResolver = context.getContentResolver();
    int calId = findCalendarId();
    if (calId == -1) {
      // The returned id is ignored; the calendar is looked up again so that both paths read the id
      // the same way.
      addCalendar();
      calId = findCalendarId();
    }
    // Gives up silently when the calendar could not be created.
    if (calId == -1) return;
    long dtstart = calendar.getTimeInMillis();// 起始时间
    long dtend = dtstart;

    ContentValues value = new ContentValues();
    value.put(CalendarContract.Events.DTSTART, dtstart);
    value.put(CalendarContract.Events.DTEND, dtend);
    value.put(CalendarContract.Events.TITLE, title);
    value.put(CalendarContract.Events.DESCRIPTION, description);
    value.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户
    // The event time zone is fixed to Asia/Shanghai, not the device zone used when the calendar
    // was created.
    value.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
    Uri result = contentResolver.insert(eventUri, value);
    long eventId = ContentUris.parseId(result);
    // 事件提醒的设定
    ContentValues values = new ContentValues();
    values.put(CalendarContract.Reminders.EVENT_ID, eventId);
    // 事件开始时提醒
    values.put(CalendarContract.Reminders.MINUTES, 0);
    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
    contentResolver.insert(reminderUri, values);
  }

  /**
   * Adds the event unless a non-deleted event already has the same start millis and title, so
   * repeated calls are idempotent. Returns false only for a null context or an exception; a match
   * also returns true.
   */
  public static boolean add(Context context,  Calendar calendar, String title, String description) {
    if (context == null) {
      return false;
    }
    try {
      // Scans every non-deleted event visible to the app across all calendars, not only the app's
      // own calendar.
      Cursor eventCursor = context.getContentResolver().query(eventUri, null, "(deleted != 1)", null, null);
      if (eventCursor != null) {
        if (eventCursor.getCount() == 0) {
          addEvent(context, calendar, title, description);
          return true;
        }
        eventCursor.moveToFirst();
        while (!eventCursor.isAfterLast()) {
          long time = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
          String title1 = eventCursor.getString(eventCursor.getColumnIndex("title"));
          // The match needs the exact millisecond, so callers must build calendar the same way
          // each time for duplicates to be detected.
          if (time == calendar.getTimeInMillis() && title.equals(title1)) {
            return true;
          }
          eventCursor.moveToNext();
        }
        addEvent(context, calendar, title, description);
      } else {
        addEvent(context, calendar, title, description);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
}
