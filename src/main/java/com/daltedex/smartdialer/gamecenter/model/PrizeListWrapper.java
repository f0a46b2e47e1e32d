package com.daltedex.smartdialer.gamecenter.model;

import com.daltedex.smartdialer.model.net.PrizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize list (prize_list).
 */
public class PrizeListWrapper {
    /**
     * Starts as an empty list, so code that never sets it can still iterate it.
     */
    public List<PrizeInfo> list = new ArrayList<>();
}
