package com.daltedex.smartdialer.model.net;

/** The player's next prize chip: cups so far and needed, the prize, the rank, and whether a chip can be taken. */
public class ChipInfo {
    /**
     * Progress toward the chip is curCups out of totlaCups.
     */
    public int curCups;
    public int totlaCups;
    public boolean isStablePrize;
    public PrizeInfo prizeInfo;
    public boolean canGetChips;
    public int rank;
}
