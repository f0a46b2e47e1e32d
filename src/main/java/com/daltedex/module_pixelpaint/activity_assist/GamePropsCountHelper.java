package com.daltedex.module_pixelpaint.activity_assist;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * How many of each puzzle prop the player holds (8 see-through glass, 9 hint), kept in prefs.
 */
public class GamePropsCountHelper {
    private static final String KEY_PROP_COUNT = "puzzle_prop_count_";
    private static final GamePropsCountHelper sInstance = new GamePropsCountHelper();

    public static GamePropsCountHelper getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that the read-then-write in addAwardProp and useProp cannot interleave on
     * this instance and lose a change.
     */
    public synchronized int getPropCount(int type) {
        // Each type has its own key, so type 9 is stored under "puzzle_prop_count_9". An absent
        // key reads as 0.
        return PrefUtil.getKeyInt(KEY_PROP_COUNT + type, 0);
    }

    /** Adds props won as a prize or for a watched video. */
    public synchronized void addAwardProp(int type, int count) {
        PrefUtil.setKey(KEY_PROP_COUNT + type, getPropCount(type) + count);
    }

    /** Takes one prop; false when there is none. */
    public synchronized boolean useProp(int type) {
        int count = getPropCount(type);
        // This keeps the stored count from going below 0.
        if (count <= 0) {
            return false;
        }
        PrefUtil.setKey(KEY_PROP_COUNT + type, count - 1);
        return true;
    }
}
