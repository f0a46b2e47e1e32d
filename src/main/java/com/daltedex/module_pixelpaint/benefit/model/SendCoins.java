package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the lucky red packet calls (get_reward_info, send_coins).
 */
public class SendCoins {
    @SerializedName("coins")
    public int coins;
    @SerializedName("has_coupon")
    public boolean hasCoupon;
    @SerializedName("show_cash")
    public boolean showCash;
    @SerializedName("coupon_num")
    public int couponNum;
}
