package com.daltedex.smartdialer.gamecenter.sign.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a sign-in granted (signin): one item per reward.
 */
public class SigninReward implements Serializable {
    /**
     * Each element is one granted reward; an empty list grants nothing.
     */
    public List<SigninRewardItem> signedDays;
}
