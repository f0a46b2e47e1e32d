package com.daltedex.smartdialer.gamecenter.model;

import java.util.List;

/**
 * One page of the asset history (get_property_history): what was gained or spent, and when.
 */
public class AssetDetails {
    public List<Item> list;
    /**
     * The activity asks for page 1 only and does not read this.
     */
    public boolean hasMore;

    public static class Item {
        public String title;
        /** The change as shown, e.g. "+200金币" or "-1碎片". */
        public String change;
        public String time;
    }
}
