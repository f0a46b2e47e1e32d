package com.daltedex.smartdialer.gamecenter.model;

/**
 * One wheel segment, or the prize a spin drew. Type 1 coupon, 2 coins, 3 prop, 4 red packet.
 */
public class WheelPanItem {
    public int id;
    public int type;
    /**
     * Its unit follows type; the mock wheel uses 1, 100, 1 and 30 for types 1 to 4.
     */
    public int num;
    public String title;
}
