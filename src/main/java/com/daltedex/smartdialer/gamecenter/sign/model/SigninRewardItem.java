package com.daltedex.smartdialer.gamecenter.sign.model;

import java.io.Serializable;

/**
 * One sign-in reward: type is "coins", "chips" or "withdraw_coupon"; num is cents when showCash.
 */
public class SigninRewardItem implements Serializable {
    public String type;
    public String name;
    public String imgUrl;
    public boolean showCash;
    /**
     * With showCash set, num 50 means 0.50 in cash.
     */
    public int num;
}
