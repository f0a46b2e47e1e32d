/*
 * Base step row plus a next-users strip, whose binding runs after super.bindHolder so that
 * item.nextUserInfo comes from the step just bound.
 */
package com.game.honor;

import android.view.View;

import com.game.matrix_crazygame.R;

public class HolderJourneyPassVariant extends HolderJourneyItemBase {
    HolderJourneyPass passView;
    public HolderJourneyPassVariant(View itemView, int type, ItemClickListener listener) {
        super(itemView, type, listener);
        passView = new HolderJourneyPass(itemView.findViewById(R.id.pass_container));
    }

    @Override
    public void bindHolder(Object data) {
        super.bindHolder(data);
    }

    @Override
    public void bindHolder(Object data, Object position) {
        super.bindHolder(data, position);
        passView.bindUsers(item.nextUserInfo);
    }
}
