/*
 * Row holder with no bound content; bindHolder only reads the data as an int, which must be an
 * Integer or the cast throws.
 */
package com.game.honor;

import android.view.View;

import com.daltedex.dialer.base.ui.holder.HolderBase;

public class HolderJourneyPlaceholder extends HolderBase {
    public HolderJourneyPlaceholder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindHolder(Object data) {
        int viewType = (int)data;
    }
}
