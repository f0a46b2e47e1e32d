package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** award_chips answer: the prizes given, and whether more milestones wait to be claimed. */
public class AwardChipsInfo {
    @SerializedName("can_get_chips")
    public boolean canGetChips;
    /**
     * Null when the answer has no award_chips_items, so check before iterating.
     */
    @SerializedName("award_chips_items")
    public List<AwardChipsItem> awardChipsItems;
}
