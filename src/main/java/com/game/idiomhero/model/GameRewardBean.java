/*
 * Holds a level's reward: the coin amount, whether to show it as money, the coupon flag and the
 * coupon count. As a Parcelable it can be written into and rebuilt from a Parcel.
 */
package com.game.idiomhero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a level pays: coins, or cash in cents when showCash is set, or withdraw coupons on a
 * coupon level.
 */
public class GameRewardBean implements Parcelable {

    private int coins;
    private boolean showCash;
    private boolean coupon;
    private int couponNum;

    public GameRewardBean(int coins, boolean showCash, boolean coupon, int couponNum) {
        this.coins = coins;
        this.showCash = showCash;
        this.coupon = coupon;
        this.couponNum = couponNum;
    }

    /**
     * Reads in the order writeToParcel writes: int, byte, byte, int. Changing the order on one
     * side alone shifts every later field, and any nonzero byte reads as true.
     */
    protected GameRewardBean(Parcel in) {
        coins = in.readInt();
        showCash = in.readByte() != 0;
        coupon = in.readByte() != 0;
        couponNum = in.readInt();
    }

    public int getCoins() {
        return coins;
    }

    public boolean getShowCash() {
        return showCash;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public int getCouponNum() {
        return couponNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coins);
        dest.writeByte((byte) (showCash ? 1 : 0));
        dest.writeByte((byte) (coupon ? 1 : 0));
        dest.writeInt(couponNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the bean, and arrays of it, from a Parcel.
     */
    public static final Creator<GameRewardBean> CREATOR = new Creator<GameRewardBean>() {
        @Override
        public GameRewardBean createFromParcel(Parcel in) {
            return new GameRewardBean(in);
        }

        @Override
        public GameRewardBean[] newArray(int size) {
            return new GameRewardBean[size];
        }
    };
}
