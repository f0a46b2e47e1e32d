package com.game.baseutil.withdraw.model;

/** One player of the coin ranking; rank 0 means not joined. */
public class WithdrawCoinRankingUserBean {
    /**
     * The field names are the JSON keys themselves, so keep them as they are.
     */
    public String profile_picture;
    public String nick_name;
    public int coins;
    public int rank;
}
