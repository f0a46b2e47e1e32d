/*
 * Stores an in-memory list of timestamped events, one Entry per recorded type, platform, loader
 * type, space and ad unit. record appends under the object lock and prunes entries older than
 * KEEP_MILLIS. Queries scan the whole list and match either one loader type and ad unit or a whole
 * space. A null ad unit is stored and matched as the empty string, so null and "" are the same
 * key.
 */
package com.eldedor.android.mediation.sdk.policy;

import android.text.TextUtils;

import com.eldedor.android.mediation.sdk.config.function.FunctionRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the time of every request, fill, no-fill, impression and click per ad space, loader type
 * and ad unit, for the caps the loaders check. Kept in memory for the process.
 */
public class PolicyController {
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000.
     */
    private static final long KEEP_MILLIS = 2 * 24 * 60 * 60 * 1000L;

    private static final class Entry {
        final PolicyType type;
        final String platform;
        final String loaderType;
        final int placement;
        final String adUnit;
        final long time;

        Entry(PolicyType type, String platform, String loaderType, int placement, String adUnit, long time) {
            this.type = type;
            this.platform = platform;
            this.loaderType = loaderType;
            this.placement = placement;
            this.adUnit = adUnit;
            this.time = time;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public synchronized void record(PolicyType type, String platform, String loaderType, int placement, String adUnit) {
        long now = System.currentTimeMillis();
        entries.add(new Entry(type, platform, loaderType, placement, adUnit == null ? "" : adUnit, now));
        // A Request also adds a space-level TuLevelRequest entry, with an empty ad unit and the
        // same time, so requests can be counted for the whole space apart from each unit.
        if (type == PolicyType.Request) {
            entries.add(new Entry(PolicyType.TuLevelRequest, platform, loaderType, placement, "", now));
        }
        // Pruning happens only here, so entries older than two days stay in the list, and count
        // for windows longer than that, until the next record call.
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            if (now - it.next().time > KEEP_MILLIS) {
                it.remove();
            }
        }
    }

    /**
     * Removes every entry that matches the type, space, loader type and ad unit; the platform is
     * not compared.
     */
    public synchronized void clear(PolicyType type, int placement, String loaderType, String adUnit) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (e.type == type && e.placement == placement && TextUtils.equals(e.loaderType, loaderType)
                    && TextUtils.equals(e.adUnit, adUnit == null ? "" : adUnit)) {
                it.remove();
            }
        }
    }

    /** Count of entries within the last windowMillis for one loader type and ad unit of a space. */
    public synchronized int getCount(PolicyType type, int placement, String loaderType, String adUnit, long windowMillis) {
        // An entry at exactly now minus windowMillis still counts: a 60,000 ms window at time
        // 100,000 counts entries at time 40,000 or later.
        long since = System.currentTimeMillis() - windowMillis;
        int count = 0;
        for (Entry e : entries) {
            if (e.type == type && e.placement == placement && e.time >= since && TextUtils.equals(e.loaderType, loaderType)
                    && TextUtils.equals(e.adUnit, adUnit == null ? "" : adUnit)) {
                count++;
            }
        }
        return count;
    }

    /** Count of entries within the last windowMillis for a whole space. */
    public synchronized int getCount(PolicyType type, int placement, long windowMillis) {
        long since = System.currentTimeMillis() - windowMillis;
        int count = 0;
        for (Entry e : entries) {
            // Platform, loader type and ad unit are not compared, so entries from every unit of
            // the space add up.
            if (e.type == type && e.placement == placement && e.time >= since) {
                count++;
            }
        }
        return count;
    }

    /** A function rule counts over the whole space. */
    public int getCount(PolicyType type, int placement, FunctionRule rule, long windowMillis) {
        return getCount(type, placement, windowMillis);
    }

    /**
     * Returns the latest matching time, or 0 when nothing matches or every match has been pruned.
     */
    public synchronized long getLastTime(PolicyType type, int placement, String loaderType, String adUnit) {
        long last = 0;
        for (Entry e : entries) {
            if (e.type == type && e.placement == placement && TextUtils.equals(e.loaderType, loaderType)
                    && TextUtils.equals(e.adUnit, adUnit == null ? "" : adUnit)) {
                last = Math.max(last, e.time);
            }
        }
        return last;
    }

    /**
     * Works like the per-unit lookup but over the whole space, in the same way as the rule count
     * above.
     */
    public synchronized long getLastTime(PolicyType type, int placement, FunctionRule rule) {
        long last = 0;
        for (Entry e : entries) {
            if (e.type == type && e.placement == placement) {
                last = Math.max(last, e.time);
            }
        }
        return last;
    }

    /** No server policy blocks a request here: every space may ask its loaders. */
    public boolean checkRequestable(String platform, int placement, String loaderType, String adUnit,
                                    HashMap<String, Object> log, boolean record) {
        return true;
    }

    public boolean checkAvailable(String platform, int placement, String loaderType, String adUnit,
                                  HashMap<String, Object> log, boolean record) {
        return true;
    }
}
