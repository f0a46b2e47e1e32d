/*
 * Gson body that holds the server's prize entries under the key "list".
 */
package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrizeListInfo {
    @SerializedName("list")
    public List<PrizeItem> list;
}
