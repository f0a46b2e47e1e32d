/*
 * Keeps the last report time per usage key and type in private preferences, and skips a report
 * whose stored time falls on today. Otherwise it stores the current time and records the event.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.daltedex.business.bbase;

/**
 * Daily active reports: DAU (app opened) and RDAU, each recorded at most once a day per type.
 */
public final class ActiveStatisticHelper {
    public static final ActiveStatisticHelper INSTANCE = new ActiveStatisticHelper();

    private static final String PREF_NAME = "bbase_active_statistic";
    private static final String USAGE_DAU = "bbase_active_dau";
    private static final String USAGE_RDAU = "bbase_active_rdau";

    private ActiveStatisticHelper() {
    }

    public void reportDau(String type) {
        report(USAGE_DAU, type);
    }

    public void reportRdau(String type) {
        report(USAGE_RDAU, type);
    }

    private synchronized void report(String usageKey, String type) {
        SharedPreferences sp = bbase.app().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Example: reportDau("open") uses the key bbase_active_dau_open, and a null type shares
        // the key of an empty one. A missing key reads 0, which is not today, so the first report
        // goes through.
        String dayKey = usageKey + "_" + (type == null ? "" : type);
        if (DateUtils.isToday(sp.getLong(dayKey, 0))) {
            return;
        }
        // The time is stored before recording, and synchronized keeps two quick calls from both
        // passing the check.
        sp.edit().putLong(dayKey, System.currentTimeMillis()).apply();
        UsageDataCollector.getInstance().recordByType(usageKey, "type", type == null ? "" : type);
    }
}
