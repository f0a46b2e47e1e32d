/*
 * Parcelable so the config can travel in an Intent or Bundle. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order: a coupon byte, then a
 * section count, then three ints per section. A count of -1 marks a null list, so null comes back
 * as null and an empty list comes back empty.
 */
package com.daltedex.smartdialer.gamecenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline reward config (get_reward_info, reward_type offline_reward): the reward by minutes
 * away, in sections [minMins, maxMins), and whether the big reward carries a coupon.
 */
public class OfflineRewardConfigBean implements Parcelable {
    public boolean hasCoupon;
    public List<OfflineRewardSection> offlineReward;

    public static class OfflineRewardSection {
        public int minMins;
        public int maxMins;
        public int coins;
    }

    public OfflineRewardConfigBean() {
    }

    protected OfflineRewardConfigBean(Parcel in) {
        // Written as a byte of 1 or 0, and any nonzero byte reads back as true.
        hasCoupon = in.readByte() != 0;
        // A size of 2 reads six ints, and -1 skips the loop and leaves the list null.
        int size = in.readInt();
        if (size >= 0) {
            offlineReward = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                OfflineRewardSection section = new OfflineRewardSection();
                // Read in the same order the writer uses: minMins, maxMins, coins.
                section.minMins = in.readInt();
                section.maxMins = in.readInt();
                section.coins = in.readInt();
                offlineReward.add(section);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasCoupon ? 1 : 0));
        // The -1 marker lets the reader tell a null list from an empty one.
        dest.writeInt(offlineReward == null ? -1 : offlineReward.size());
        if (offlineReward != null) {
            for (OfflineRewardSection section : offlineReward) {
                dest.writeInt(section.minMins);
                dest.writeInt(section.maxMins);
                dest.writeInt(section.coins);
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the object from a Parcel.
     */
    public static final Creator<OfflineRewardConfigBean> CREATOR = new Creator<OfflineRewardConfigBean>() {
        @Override
        public OfflineRewardConfigBean createFromParcel(Parcel in) {
            return new OfflineRewardConfigBean(in);
        }

        @Override
        public OfflineRewardConfigBean[] newArray(int size) {
            return new OfflineRewardConfigBean[size];
        }
    };
}
