package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

/** request_withdraw answer: the balance left after the withdrawal. */
public class WithdrawResult {
    /**
     * Gson leaves both at 0 when the answer omits them.
     */
    @SerializedName("cash")
    public int cash;
    @SerializedName("coupon_num")
    public int couponNum;
}
