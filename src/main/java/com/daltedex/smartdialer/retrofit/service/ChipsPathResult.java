package com.daltedex.smartdialer.retrofit.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of the honor road: its milestones, the top three, the player and the players just ahead. */
public class ChipsPathResult {
    /**
     * Numbers missing from the answer stay 0, and missing lists and objects stay null, so check
     * them before use.
     */
    @SerializedName("page")
    public int page;

    @SerializedName("cur_cups")
    public int curCups;

    @SerializedName("next_page_cups")
    public int nextPageCups;

    @SerializedName("paths")
    public List<ChipsPathItem> paths;

    @SerializedName("top3_user_info")
    public List<UserInfo> top3UserInfo;

    @SerializedName("cur_user_info")
    public UserInfo curUserInfo;

    @SerializedName("next_user_info")
    public HonorJourneyNextUserInfo nextUserInfo;
}
