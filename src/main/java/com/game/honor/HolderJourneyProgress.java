/*
 * Sizes a header progress bar from an int percentage against the fixed hj_header_height dimension
 * rather than a measured height, so binding can set the layout at once without waiting for a
 * layout pass.
 */
package com.game.honor;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.daltedex.business.R;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.smartdialer.utils.DimentionUtil;

public class HolderJourneyProgress extends HolderBase {

    private View progressBar;

    public HolderJourneyProgress(View itemView, int type, HolderJourneyItemBase.ItemClickListener listener) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }

    @Override
    public void bindHolder(Object data) {
        final int progress = (int)data;

        // 底部区域
        final int bgH = DimentionUtil.getDimen(com.game.matrix_crazygame.R.dimen.hj_header_height);

        // A 300 px header at progress 50 gives a 150 px bar; progress 0 or below hides it.
        int barH = (int)(bgH * (progress / 100.0));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)progressBar.getLayoutParams();
        params.height = barH;
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
    }
}
