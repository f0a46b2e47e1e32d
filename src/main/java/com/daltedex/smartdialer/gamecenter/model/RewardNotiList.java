package com.daltedex.smartdialer.gamecenter.model;

import java.util.List;

/**
 * The win notices shown in the home ticker (get_prize_noti).
 */
public class RewardNotiList {
    /**
     * Stays null when the response has no notices; nothing defaults it.
     */
    public List<String> notiList;
}
