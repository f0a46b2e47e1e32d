package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

/** finish_fight answer: whether the pass counted, and whether no more coupons may be won now. */
public class CouponResult {
    @SerializedName("success")
    public boolean success;
    /**
     * Read together with success; Gson leaves both false when absent.
     */
    @SerializedName("withdraw_limit")
    public boolean withdrawLimit;
}
