/*
 * Top-three step row with no changes of its own; both bindHolder overrides only forward to
 * HolderJourneyTop3Item, so it renders exactly as its parent does.
 */
package com.game.honor;

import android.view.View;

public class HolderJourneyTop3Plain extends HolderJourneyTop3Item {
    public HolderJourneyTop3Plain(View itemView, int type, ItemClickListener listener) {
        super(itemView, type, listener);
    }

    @Override
    public void bindHolder(Object data) {
        super.bindHolder(data);
    }

    @Override
    public void bindHolder(Object data, Object position) {
        super.bindHolder(data, position);
    }
}
