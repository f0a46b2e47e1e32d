/*
 * Carries the sign-in state as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order: the two flags as bytes, the two counts as ints, then the prize list as a
 * length followed by each prize's flag and number. A null list is written as -1 and read back as
 * null, while an empty list comes back empty.
 */
package com.daltedex.smartdialer.gamecenter.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in state (get_signin_info): whether today is signed, the days signed in a row, the
 * extra cash the sign dialog offers, and the prize of each day of the week.
 */
public class SigninInfo implements Parcelable {
    public boolean hasSigned;
    public boolean hasCoupon;
    public int signedDays;
    public int doubleRewardCash;
    public List<Prize> prizeList;

    public static class Prize {
        public boolean showCash;
        public int num;
    }

    /**
     * Returns hasSigned unchanged.
     */
    public boolean hasSignToday() {
        return hasSigned;
    }

    public SigninInfo() {
    }

    protected SigninInfo(Parcel in) {
        hasSigned = in.readByte() != 0;
        hasCoupon = in.readByte() != 0;
        signedDays = in.readInt();
        doubleRewardCash = in.readInt();
        // -1 marks a null list, so only a size of 0 or more creates a list.
        int size = in.readInt();
        if (size >= 0) {
            prizeList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Prize prize = new Prize();
                prize.showCash = in.readByte() != 0;
                prize.num = in.readInt();
                prizeList.add(prize);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasSigned ? 1 : 0));
        dest.writeByte((byte) (hasCoupon ? 1 : 0));
        dest.writeInt(signedDays);
        dest.writeInt(doubleRewardCash);
        // The length prefix uses -1 to tell a null list apart from an empty one.
        dest.writeInt(prizeList == null ? -1 : prizeList.size());
        if (prizeList != null) {
            for (Prize prize : prizeList) {
                dest.writeByte((byte) (prize.showCash ? 1 : 0));
                dest.writeInt(prize.num);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SigninInfo> CREATOR = new Creator<SigninInfo>() {
        @Override
        public SigninInfo createFromParcel(Parcel in) {
            return new SigninInfo(in);
        }

        @Override
        public SigninInfo[] newArray(int size) {
            return new SigninInfo[size];
        }
    };
}
