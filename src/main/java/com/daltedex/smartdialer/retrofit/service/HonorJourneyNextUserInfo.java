package com.daltedex.smartdialer.retrofit.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The players just ahead on the honor road: how many, their avatars and their cups; localProgress
 * and marginTop are worked out on the device to place them.
 */
public class HonorJourneyNextUserInfo {
    @SerializedName("cups")
    public int cups;

    @SerializedName("user_nums")
    public int userNums;

    @SerializedName("head_url_list")
    public List<String> headUrlList;

    /**
     * transient, so Gson neither reads nor writes these fields. They are 0 after every parse until
     * the layout code sets them.
     */
    public transient int localProgress;
    public transient int marginTop;

    /**
     * Needs a positive count and a list. An empty list still passes.
     */
    public boolean isValid() {
        return userNums > 0 && headUrlList != null;
    }
}
