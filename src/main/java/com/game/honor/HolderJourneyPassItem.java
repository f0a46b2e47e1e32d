/*
 * Step row that adds the next-users strip to the base row; the strip is bound after the base
 * binding because it reads item, which that binding sets.
 */
package com.game.honor;

import android.view.View;

import com.game.matrix_crazygame.R;

public class HolderJourneyPassItem extends HolderJourneyItemBase {
    HolderJourneyPass passView;
    public HolderJourneyPassItem(View itemView, int type, ItemClickListener listener) {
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
