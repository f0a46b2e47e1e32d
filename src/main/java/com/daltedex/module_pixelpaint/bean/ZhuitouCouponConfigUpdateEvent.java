package com.daltedex.module_pixelpaint.bean;

/**
 * RxBus event: the direct-ad coupon amounts changed.
 */
public class ZhuitouCouponConfigUpdateEvent {
}
