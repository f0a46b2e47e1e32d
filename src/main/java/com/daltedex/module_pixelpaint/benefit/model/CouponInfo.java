package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the coupon call: how many withdraw coupons were granted.
 */
public class CouponInfo {
    @SerializedName("count")
    public int count;
}
