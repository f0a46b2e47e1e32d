package com.daltedex.smartdialer.model.net;

/**
 * A prize of the prize list: count is the pieces collected in tenths of totalCount; status 0
 * collecting, 1 can be exchanged, 2 exchanged. The coin red packet cell uses title
 * "coin_redpacket" with coinNum, cashNum and getDataSuccess.
 */
public class PrizeInfo {
    public int prizeId;
    public String title;
    public String imgUrl;
    public int count;
    public int totalCount;
    public int status;
    /**
     * Read only for the coin_redpacket cell; other prizes leave these at their defaults.
     */
    public int coinNum;
    public int cashNum;
    public boolean getDataSuccess;
}
