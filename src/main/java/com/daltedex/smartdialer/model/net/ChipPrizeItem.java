package com.daltedex.smartdialer.model.net;

import com.google.gson.annotations.SerializedName;

/** The prize whose chip a milestone of the honor road gives. */
public class ChipPrizeItem {
    /**
     * The JSON keys are snake_case, so Gson maps them to these names.
     */
    @SerializedName("prize_id")
    public int prizeId;

    @SerializedName("chips_img_url")
    public String chipsImgUrl;
}
