/*
 * Carries a reward amount and its kind, and passes both through a Parcel as two ints.
 */
package com.daltedex.module_pixelpaint.puzzle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reward a puzzle level carries: an amount and its kind (coins, cash in cents, or withdraw
 * coupons).
 */
public class CupBean implements Parcelable {
    public static final int TYPE_COIN = 0;
    public static final int TYPE_CASH = 1;
    public static final int TYPE_COUPON = 2;

    public int amount;
    /**
     * One of TYPE_COIN, TYPE_CASH or TYPE_COUPON; the int constructor stores whatever value it
     * gets.
     */
    public int type;

    public CupBean(int amount, int type) {
        this.amount = amount;
        this.type = type;
    }

    public CupBean(int amount, boolean cash) {
        // Maps true to TYPE_CASH and false to TYPE_COIN; a coupon needs the int constructor.
        this(amount, cash ? TYPE_CASH : TYPE_COIN);
    }

    protected CupBean(Parcel in) {
        // Reads amount then type, the order writeToParcel writes them.
        amount = in.readInt();
        type = in.readInt();
    }

    public static final Creator<CupBean> CREATOR = new Creator<CupBean>() {
        @Override
        public CupBean createFromParcel(Parcel in) {
            return new CupBean(in);
        }

        @Override
        public CupBean[] newArray(int size) {
            return new CupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeInt(type);
    }
}
