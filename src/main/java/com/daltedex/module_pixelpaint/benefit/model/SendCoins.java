package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Reply of the lucky red packet calls (get_reward_info, send_coins); the server names its fields
 * as these are named.
 */
public class SendCoins {
    /**
     * Renaming a field breaks the match with the server's field names.
     */
    public int coins;
    public boolean hasCoupon;
    public boolean showCash;
    public int couponNum;
}
