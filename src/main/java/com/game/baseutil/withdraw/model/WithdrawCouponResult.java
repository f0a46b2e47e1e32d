/*
 * Gson model of the coupon list, plus a builder of three fixed sample entries.
 */
package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The player's withdraw coupons (coupon_info). */
public class WithdrawCouponResult {

    @SerializedName("list")
    public List<CouponItem> list;

    /**
     * Gson leaves num and time at 0 when their keys are absent.
     */
    public static class CouponItem {
        @SerializedName("title")
        public String title;
        @SerializedName("num")
        public int num;
        /** Seconds. */
        @SerializedName("time")
        public long time;
    }

    /** Sample data for debug builds when the request fails. */
    public static WithdrawCouponResult mock() {
        WithdrawCouponResult result = new WithdrawCouponResult();
        result.list = new ArrayList<>();
        // Seconds, to match the time field.
        long now = System.currentTimeMillis() / 1000;
        String[] titles = {"签到奖励", "成语闯关", "看视频奖励"};
        for (int i = 0; i < titles.length; i++) {
            CouponItem item = new CouponItem();
            item.title = titles[i];
            // Counts come out as 1, 2 and 3, with times of now, one hour earlier and two hours
            // earlier; for example, i = 2 gives now - 7200.
            item.num = i + 1;
            item.time = now - i * 3600L;
            result.list.add(item);
        }
        return result;
    }
}
