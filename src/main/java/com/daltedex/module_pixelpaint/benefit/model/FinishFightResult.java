/*
 * Holds the rewards and running totals that come back after a fight is finished, as a plain Gson
 * model. Unannotated fields use their own names as JSON keys, and annotated fields are filled from
 * the snake_case key given.
 */
package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

public class FinishFightResult {
    //获得邮票数量
    public int chips;
    //邮票名
    public String chip_name;
    //邮票图片url
    public String chips_img_url;
    //邮票总数
    public int total_chips;
    //下一张邮票
    public int next_chips;
    //下一张邮票图片url
    public String next_chips_img_url;

    //金币奖励量
    public int coins;
    //金币总数
    public int total_coins;
    //下次可获得金币量
    public int next_coins;

    //已完成对战总数
    public int total_fights;

    /**
     * The Java name differs from the JSON key, so only this annotation links them, and renaming
     * the key breaks parsing silently.
     */
    @SerializedName("show_cash")
    public boolean curShowCash;

    @SerializedName("next_show_cash")
    public boolean nextShowCash;
    @SerializedName("next_withdraw_coupon_num")
    public int nextWithdrawCouponNum;
    //是否能提现
    @SerializedName("is_withdraw_coupon")
    public boolean isWithdrawCoupon;
    //提现券的数量
    @SerializedName("withdraw_coupon_num")
    public int couponNum;
}
