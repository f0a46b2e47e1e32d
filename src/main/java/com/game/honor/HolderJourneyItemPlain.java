/*
 * Step row with no behaviour beyond HolderJourneyItemBase; its one-argument bindHolder only
 * forwards to the inherited version.
 */
package com.game.honor;

import android.view.View;

public class HolderJourneyItemPlain extends HolderJourneyItemBase {
    public HolderJourneyItemPlain(View itemView, int type, ItemClickListener listener) {
        super(itemView, type, listener);

    }

    @Override
    public void bindHolder(Object data) {
        super.bindHolder(data);
    }
}
