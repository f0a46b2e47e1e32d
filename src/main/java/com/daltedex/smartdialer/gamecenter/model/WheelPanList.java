package com.daltedex.smartdialer.gamecenter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of fortune: its segments, the spins left today and the seconds between spins.
 */
public class WheelPanList {
    public List<WheelPanItem> list;
    public int leftTimes;
    /**
     * Seconds, like the countdowns elsewhere in the game center; the mock uses 30.
     */
    public int adTimeInterval;

    /**
     * Local wheel for debug builds when the server cannot be reached.
     */
    public static WheelPanList mock() {
        WheelPanList wheel = new WheelPanList();
        wheel.list = new ArrayList<>();
        String[] titles = {"提现券", "金币", "道具", "红包"};
        int[] nums = {1, 100, 1, 30};
        // Eight segments with types 1,2,3,4,1,2,3,4: ids 1 and 5 are coupons, ids 2 and 6 are 100
        // coins.
        for (int i = 0; i < 8; i++) {
            WheelPanItem item = new WheelPanItem();
            item.id = i + 1;
            item.type = i % 4 + 1;
            item.num = nums[i % 4];
            item.title = titles[i % 4];
            wheel.list.add(item);
        }
        wheel.leftTimes = 3;
        wheel.adTimeInterval = 30;
        return wheel;
    }
}
