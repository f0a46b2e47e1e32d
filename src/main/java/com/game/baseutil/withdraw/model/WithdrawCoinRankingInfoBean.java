package com.game.baseutil.withdraw.model;

import java.util.List;

/** The coin ranking: the top players, the player's own row, and whether the player joined. */
public class WithdrawCoinRankingInfoBean {
    /**
     * No SerializedName is given, so the field names are the JSON keys; renaming one breaks
     * parsing.
     */
    public List<WithdrawCoinRankingUserBean> rank_list;
    public WithdrawCoinRankingUserBean user_rank;
    public boolean joined;
}
