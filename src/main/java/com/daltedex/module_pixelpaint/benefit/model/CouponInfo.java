package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Reply of the coupon call: how many withdraw coupons were granted.
 */
public class CouponInfo {
    /**
     * RewardAdPresenter shows its toast only when this is above 0.
     */
    public int count;
}
