/*
 * record turns Pair varargs into a map and hands it to StatRecorder.record under a prefix; the
 * three-argument form also adds an "event" entry. holdData and getHold keep objects by key in a
 * static map of soft references, so the garbage collector can still reclaim them under memory
 * pressure.
 */
package com.daltedex.module_pixelpaint.framework.stat;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.ValueOf;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class StatRec {

    private static HashMap<String, SoftReference<Object>> dataHolder = new HashMap<>();

    public static void record(String prefix, String key, Pair... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", key == null ? "" : key);
        for (Pair pair : pairs) {
            // One pair with a null side drops the whole event, because the method returns before
            // StatRecorder is called.
            if (pair.first == null || pair.second == null) {
                return;
            }
            // Keys are converted to strings. A later pair with the same key, including "event",
            // overwrites the earlier value.
            map.put(ValueOf.toString(pair.first), pair.second);
        }
        StatRecorder.record(prefix, map);
    }

    public static void record(String prefix, Pair... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (Pair pair : pairs) {
            if (pair.first == null || pair.second == null) {
                return;
            }
            map.put(ValueOf.toString(pair.first), pair.second);
        }
        StatRecorder.record(prefix, map);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T getHold(String key) {
        // Returns null both for a key that was never held and for an object already reclaimed. The
        // cast is unchecked, so a wrong T fails at the caller.
        SoftReference<Object> softReference = dataHolder.get(key);
        if (softReference == null) {
            return null;
        }
        Object object = softReference.get();
        if (object == null) {
            return null;
        }
        return (T) object;
    }

    public static void holdData(String key, Object object) {
        // Holding again under an existing key replaces the previous reference.
        dataHolder.put(key, new SoftReference<>(object));
    }
}
