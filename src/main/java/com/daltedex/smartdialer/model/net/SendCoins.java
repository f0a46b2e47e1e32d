package com.daltedex.smartdialer.model.net;

/** What a coin or coupon grant gave: the coins (cash in cents when showCash) and the coupons. */
public class SendCoins {
    /**
     * With showCash set, coins 150 means 1.50 in cash.
     */
    public int coins;
    public boolean showCash;
    public int couponNum;
    public int rewardCouponNum;
}
