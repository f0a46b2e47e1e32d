/*
 * Holds two static reward-cup counters and starts the calendar reminder flow.
 * applyPermissionForCalendar requests both calendar permissions when either is missing. Once all
 * are granted, or on devices below API 23, it hands off to
 * CalendarNotifyUtil.addCalendarEventOrNotify, which writes the next evening's event or falls back
 * to a notification.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class GameCenterManager {
  /**
   * Plain static fields with no persistence, so their values reset when the process restarts.
   */
  public static int mIdiomRewardCupNum;
  public static int mPuzzleRewardCupNum;

  public static String[] mPermissions = new String[]{
          Manifest.permission.WRITE_CALENDAR,
          Manifest.permission.READ_CALENDAR};

  public static int getIdiomRewardCup() {
    return mIdiomRewardCupNum;
  }

  public static void setIdiomRewardCup(int rewardCup) {
    mIdiomRewardCupNum = rewardCup;
  }

  public static int getPuzzleRewardCup() {
    return mPuzzleRewardCupNum;
  }

  public static void setPuzzleRewardCup(int rewardCup) {
    mPuzzleRewardCupNum = rewardCup;
  }

  /**
   * 申请日历授权
   */
  public static void applyPermissionForCalendar(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> ungrantedPermissions = new ArrayList<>();
      for (int i = 0; i < mPermissions.length; i++) {
        if (ContextCompat.checkSelfPermission(context, mPermissions[i]) !=
                PackageManager.PERMISSION_GRANTED) {
          ungrantedPermissions.add(mPermissions[i]);
        }
      }
      // The full array is requested, not only the missing entries.
      if (ungrantedPermissions.size() > 0) {
        requestPermission(context, mPermissions);
      } else {
        // Both permissions are known granted here, so addCalendarEventOrNotify's own check passes
        // and it takes the calendar branch.
        CalendarNotifyUtil.addCalendarEventOrNotify(context);
      }
    } else {
      CalendarNotifyUtil.addCalendarEventOrNotify(context);
    }
  }

  /**
   * 获取日历授权
   */
  public static void requestPermission(Context context, String[] permissions) {
    PermissionUtil.requestPermission(permissions, new PermissionListener() {
      @Override
      public void onPermissionDenied(String s) {

      }

      @Override
      public void onPermissionGranted(String s) {

      }

      @Override
      public void onRequestComplete(List<String> granted, List<String> denied) {
        // Only a full grant continues. Any denial ends the flow without a notification fallback.
        if (granted.size() == permissions.length) {
          CalendarNotifyUtil.addCalendarEventOrNotify(context);
        }
      }
    });
  }
}
