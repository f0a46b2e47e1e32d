package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The withdraw page's data (withdraw_status): balance, coupons, the amounts on offer and the
 * month's total against the real-name limit.
 */
public class WithdrawInfoModel {

    /** 1: withdrawals open; 4: the account may not withdraw. */
    @SerializedName("status")
    public int status;

    @SerializedName("activate_day")
    public int activateDay;

    /** Cash balance in cents. */
    @SerializedName("cash")
    public int cash;

    @SerializedName("coins")
    public int coins;

    @SerializedName("coupon_num")
    public int couponNum;

    /** True until the first withdrawal through the real-name payout channel. */
    @SerializedName("yun_zhang_hao_not_withdrew")
    public boolean yunZhangHaoNotWithdrew;

    /** Cents withdrawn this month, and the total above which real-name verification is asked. */
    @SerializedName("month_withdrawn")
    public int monthWithdrawn;

    /**
     * In cents. For example, monthWithdrawn 80000 against monthLimit 100000 leaves 20000 before
     * real-name verification is asked.
     */
    @SerializedName("month_limit")
    public int monthLimit;

    /** Small amounts paid with coupons, each open again after its wait. */
    @SerializedName("small_exchange_list")
    public List<ExchangeInfo> smallExchangeList;

    /** The other amounts, paid from the balance alone. */
    @SerializedName("exchange_list")
    public List<ExchangeInfo> exchangeList;

    @SerializedName("task_list_info")
    public TaskListInfo taskListInfo;

    /**
     * One amount on offer. An amount of 30 is 0.3 yuan.
     */
    public static class ExchangeInfo {
        /** Cents. */
        @SerializedName("amount")
        public int amount;
        /**
         * The number of coupons taken by this amount.
         */
        @SerializedName("need_coupon_num")
        public int needCouponNum;
        /** Seconds until this amount may be taken again; 0 when open. */
        @SerializedName("left_seconds")
        public int leftSeconds;
    }

    public static class TaskListInfo {
        @SerializedName("reward_coupon_cnt")
        public int rewardCouponCnt;
        /** Cents earned above which the coupons are given. */
        @SerializedName("need_cash")
        public int needCash;
    }

    @Override
    public String toString() {
        // Leaves out the month totals, the lists and the task info.
        return "WithdrawInfoModel{status=" + status + ", activateDay=" + activateDay + ", cash=" + cash
                + ", coins=" + coins + ", couponNum=" + couponNum + "}";
    }
}
