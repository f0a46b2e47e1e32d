package com.daltedex.smartdialer.gamecenter.model;

import java.util.List;

/**
 * The home red-packet bubbles (get_reward_info, reward_type homepage_bubble).
 */
public class HomeRedpacketBoombInfo {
    public List<HomeRedpacketBoombItem> list;

    /**
     * True only for a non-null info whose list is non-null and holds at least one bubble.
     */
    public static boolean isValid(HomeRedpacketBoombInfo info) {
        return info != null && info.list != null && info.list.size() > 0;
    }
}
