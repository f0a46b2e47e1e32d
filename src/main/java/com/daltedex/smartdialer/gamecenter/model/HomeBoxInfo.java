package com.daltedex.smartdialer.gamecenter.model;

/**
 * The home treasure box (treasure_box): seconds until it opens, openings left today, whether the
 * big reward carries a coupon, and the reward it holds.
 */
public class HomeBoxInfo {
    public int countDownTimes;
    public int leftTimes;
    public boolean hasCoupon;
    /**
     * Null when the response carries no reward; check before reading count.
     */
    public RewardBean rewardBean;

    public static class RewardBean {
        public int count;
        public boolean showCash;
    }
}
