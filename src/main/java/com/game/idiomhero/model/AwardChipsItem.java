package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

/** A prize handed out when a cups milestone is claimed. */
public class AwardChipsItem {
    @SerializedName("prize_id")
    public int prizeId;
    /**
     * Null when the answer carries no image URL.
     */
    @SerializedName("chips_img_url")
    public String chipsImgUrl;
    @SerializedName("title")
    public String title;
}
