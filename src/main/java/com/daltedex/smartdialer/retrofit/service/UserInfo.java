package com.daltedex.smartdialer.retrofit.service;

import com.google.gson.annotations.SerializedName;

/**
 * A player on the honor road and in the profile: name, avatar, cups and rank; localProgress and
 * marginTop are worked out on the device to place the avatar.
 */
public class UserInfo {
    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("head_img_url")
    public String headImgUrl;

    @SerializedName("cups")
    public int cups;

    @SerializedName("rank")
    public int rank;

    /**
     * transient, so Gson skips these fields. They are 0 after parsing until the layout code places
     * the avatar.
     */
    public transient int localProgress;
    public transient int marginTop;
}
