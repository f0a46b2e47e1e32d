/*
 * Plain data holder that Gson fills from the JSON data of several reward replies, with each field
 * bound to its snake_case key. A key missing from the JSON leaves its field at 0, false or null,
 * so a reply without the next_ or coupon keys still decodes.
 */
package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

public class ChipInfo2 {

    @SerializedName("chips")
    public int chips;
    @SerializedName("chip_name")
    public String chipName;
    @SerializedName("show_cash")
    public boolean showCash;
    @SerializedName("chips_img_url")
    public String chipsImgUrl;

    @SerializedName("next_chips")
    public int nextChips;
    @SerializedName("coins")
    public int coins;
    @SerializedName("next_coins")
    public int nextCoins;
    @SerializedName("next_chips_img_url")
    public String nextChipsImgUrl;
    @SerializedName("next_show_cash")
    public boolean nextShowCash;

    @SerializedName("is_withdraw_coupon")
    public boolean withdrawCoupon;
    @SerializedName("withdraw_coupon_num")
    public int withdrawCouponNum;
    @SerializedName("next_withdraw_coupon_num")
    public int nextWithdrawCouponNum;

}
