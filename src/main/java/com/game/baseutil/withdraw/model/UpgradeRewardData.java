/*
 * Carries an upgrade reward both as Gson-parsed JSON and across a Parcel. Gson fills the two
 * private fields from the annotated keys. writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order: the type string first, then the typed list. Each
 * RewardItem writes its coupon count before its coin amount. Changing one side without the other
 * corrupts every later read.
 */
package com.game.baseutil.withdraw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward for installing an app upgrade: coupons or coins, one entry per install step.
 */
public class UpgradeRewardData implements Parcelable {

    @SerializedName("reward_type")
    private String rewardType;

    @SerializedName("reward_list")
    private List<RewardItem> rewardList;

    public String getRewardType() {
        return rewardType;
    }

    public List<RewardItem> getRewardList() {
        return rewardList;
    }

    public static class RewardItem implements Parcelable {
        @SerializedName("coupon_count")
        private int couponCount;
        @SerializedName("coin_amount")
        private int coinAmount;

        public int getCouponCount() {
            return couponCount;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        RewardItem(Parcel in) {
            couponCount = in.readInt();
            coinAmount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(couponCount);
            dest.writeInt(coinAmount);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        /**
         * The framework uses CREATOR to rebuild items, and readTypedList in the outer constructor
         * relies on it for every list entry.
         */
        public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
            @Override
            public RewardItem createFromParcel(Parcel in) {
                return new RewardItem(in);
            }

            @Override
            public RewardItem[] newArray(int size) {
                return new RewardItem[size];
            }
        };
    }

    protected UpgradeRewardData(Parcel in) {
        rewardType = in.readString();
        // The list is created before the read, so an unparcelled object never has a null list,
        // even when an empty one was sent.
        rewardList = new ArrayList<>();
        in.readTypedList(rewardList, RewardItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardType);
        dest.writeTypedList(rewardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpgradeRewardData> CREATOR = new Creator<UpgradeRewardData>() {
        @Override
        public UpgradeRewardData createFromParcel(Parcel in) {
            return new UpgradeRewardData(in);
        }

        @Override
        public UpgradeRewardData[] newArray(int size) {
            return new UpgradeRewardData[size];
        }
    };
}
