/*
 * Step row with no behaviour beyond HolderJourneyItemBase; its one-argument bindHolder just
 * forwards upward.
 */
package com.game.honor;

import android.view.View;

public class HolderJourneyRewardItem extends HolderJourneyItemBase {
    public HolderJourneyRewardItem(View itemView, int type, ItemClickListener listener) {
        super(itemView, type, listener);
    }

    @Override
    public void bindHolder(Object data) {
        super.bindHolder(data);
    }
}
