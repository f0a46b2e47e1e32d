package com.daltedex.smartdialer.gamecenter.model;

/**
 * One bubble: its id (100 is the coupon bubble), the amount (cents when showCash, else coins).
 */
public class HomeRedpacketBoombItem {
    public int bubbleId;
    /**
     * With showCash, 150 means 1.50 yuan; otherwise it is 150 coins.
     */
    public int amount;
    public boolean showCash;
}
