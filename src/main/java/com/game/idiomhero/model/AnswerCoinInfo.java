package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

/** The in-game bubble red packet. */
public class AnswerCoinInfo {
    /**
     * Coins the bubble pays; Gson leaves 0 when the answer lacks the field.
     */
    @SerializedName("coins")
    public int coins;
}
