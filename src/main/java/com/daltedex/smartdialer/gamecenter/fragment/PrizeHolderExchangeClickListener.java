/*
 * Handles taps on a loaded coin red packet tile: it ignores taps FastClickUtils reports as a fast
 * double click, records an exchange event under path_my_prize, then opens WithdrawActivity with
 * the holder's fragment context.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.util.HashMap;
import java.util.Map;

class PrizeHolderExchangeClickListener implements View.OnClickListener {
    final PrizeRecycleFragment.PrizeHolder holder;

    PrizeHolderExchangeClickListener(PrizeRecycleFragment.PrizeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The double-click check comes first, so a rapid second tap neither logs a second event
        // nor starts the activity twice.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("event", "alpha_exchange");
        stringObjectMap.put("alpha_exchange", "pocket");
        StatRecorder.record("path_my_prize", stringObjectMap);
        WithdrawActivity.start(this.holder.getFragment().getContext());
    }
}
