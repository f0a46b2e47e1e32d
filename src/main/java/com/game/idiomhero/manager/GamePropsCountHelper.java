package com.game.idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts of the idiom game's props (type 1 is the hint), kept in preferences.
 */
public class GamePropsCountHelper {

    private static final GamePropsCountHelper INSTANCE = new GamePropsCountHelper();

    public static GamePropsCountHelper getInstance() {
        return INSTANCE;
    }

    private static String key(int type) {
        return "key_idiom_prop_count_" + type;
    }

    public int getCount(int type) {
        return PrefUtil.getKeyInt(key(type), 0);
    }

    /**
     * Same value as getCount; both names read one preference.
     */
    public int getPropCount(int type) {
        return getCount(type);
    }

    public void setPropCount(int type, int count) {
        // Negative results are stored as 0, so a count never goes below zero.
        PrefUtil.setKey(key(type), Math.max(0, count));
    }

    /** Adds n props of the type; source tells where they came from (101: ads in the game). */
    public void addProp(int type, int source, int n) {
        // n is not checked for sign. A negative n lowers the count, down to 0 at most; for
        // example, 3 plus -5 is stored as 0.
        setPropCount(type, getCount(type) + n);
        Map<String, Object> map = new HashMap<>();
        map.put("event", "prop_add");
        map.put("type", type);
        map.put("source", source);
        map.put("count", n);
        // Every call is recorded, even one with n equal to 0.
        StatRecorder.record("path_idiomhero_game", map);
    }

    /** Takes one prop of the type; false when none was left. */
    public boolean useProp(int type) {
        int count = getCount(type);
        if (count <= 0) {
            return false;
        }
        // Read and write are separate steps, so two callers at once could both take the last prop.
        setPropCount(type, count - 1);
        return true;
    }
}
