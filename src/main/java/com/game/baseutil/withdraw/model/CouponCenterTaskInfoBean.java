/*
 * Holds one coupon center task as Gson parses it from the annotated keys, with the per-task
 * numbers and an optional game in Detail. Java serialization of a task also writes its Detail and
 * the game cell, so both must stay Serializable.
 */
package com.game.baseutil.withdraw.model;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One task of the coupon center; cate picks its row: download_app, naga_app, icon, video, game or
 * kuaishou.
 */
public class CouponCenterTaskInfoBean implements Serializable {

    @SerializedName("cate")
    public String cate;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("coupon_num")
    public int couponNum;

    @SerializedName("is_coupon_max")
    public boolean isCouponMax;

    @SerializedName("detail")
    public Detail detail;

    /**
     * Gson leaves a field at 0, false or null when its key is absent.
     */
    public static class Detail implements Serializable {
        @SerializedName("already_num")
        public int alreadyNum;
        @SerializedName("daily_limit")
        public int dailyLimit;
        /** Seconds between two icon tasks. */
        @SerializedName("interval")
        public int interval;
        @SerializedName("new_coupon_num")
        public int newCouponNum;
        @SerializedName("active_coupon_num")
        public int activeCouponNum;
        @SerializedName("game_info")
        public GameBodyCell gameBodyCell;
    }
}
