package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The coupon center (coupon_center): the player's coupons, today's cap, and the tasks. */
public class CouponCenterDataBean implements Serializable {

    /**
     * The total the activity shows in its header.
     */
    @SerializedName("coupon_num")
    public int couponNum;

    /** Today's coupons are all won. */
    @SerializedName("is_coupon_max")
    public boolean isCouponMax;

    /**
     * Gson leaves this null when the answer lacks the field.
     */
    @SerializedName("task_list")
    public List<CouponCenterTaskInfoBean> taskList;
}
