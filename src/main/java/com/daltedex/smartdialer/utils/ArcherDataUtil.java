package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

/** Hands the player's fight count of a game to its plugin, which reads it from the shared preferences. */
public class ArcherDataUtil {

    public static void setUserFights(GameBodyCell cell) {
        // One key per game package, "user_fights_<packageName>". The plugin must read this exact
        // key.
        PrefUtil.setKey("user_fights_" + cell.packageName, cell.fightNum);
    }
}
