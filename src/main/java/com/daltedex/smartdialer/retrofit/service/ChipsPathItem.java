/*
 * Describes one step of a chips path. Gson fills the annotated fields and also the fields matched
 * by their Java name, and changeViewType then maps the base view type to a variant depending on
 * whether other users or a next user are attached.
 */
package com.daltedex.smartdialer.retrofit.service;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.net.ChipPrizeItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChipsPathItem {

    public int status;

    public List<UserInfo> userInfo = new ArrayList<>();

    @SerializedName("cups")
    public int cups;

    @SerializedName("is_done")
    public boolean isDone;

    @SerializedName("is_next_cup")
    public boolean isNextTarget;

    @SerializedName("prize_info")
    public ChipPrizeItem prizeItem;

    public int progress;

    public int viewType;

    public HonorJourneyNextUserInfo nextUserInfo;

    public boolean isLeftLayout;

    public int placeHeight;

    public int curCup;

    public boolean showCup;

    //无领取条件
    public static final int STATUS_NO = 0;
    //等待领取
    public static final int STATUS_RECV_WAIT = 1;
    //已领取
    public static final int STATUS_RECV_DONE = 2;

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a prize without an image URL is not
     * fixed.
     */
    public boolean isFixedPrize(){
        return prizeItem != null && !TextUtils.isEmpty(prizeItem.chipsImgUrl);
    }

    /**
     * nextUserInfo is checked last, so it wins: viewType 1 with users and a next user ends as 8,
     * not 6. Other values, including the results 6 to 9, are left as they are, so a second call
     * changes nothing.
     */
    public void changeViewType(){
        if(viewType == 1){//接下来要闯关的关卡
            if(userInfo.size() > 0){
                viewType = 6;
            }
            if(nextUserInfo != null){
                viewType = 8;
            }
        }else if(viewType == 2){//已经闯关的关卡
            if(userInfo.size() > 0){
                viewType = 7;
            }
            if(nextUserInfo != null){
                viewType = 9;
            }
        }
    }
}
