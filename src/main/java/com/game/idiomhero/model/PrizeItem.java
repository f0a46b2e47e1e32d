/*
 * Gson model of one prize entry from a server prize list: its id, title, image address, count,
 * total count and an integer status.
 */
package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

public class PrizeItem {
    @SerializedName("prize_id")
    public int prizeId;
    @SerializedName("title")
    public String title;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("count")
    public int count;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("status")
    public int status;
}
