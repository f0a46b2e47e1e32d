/*
 * Handles taps on the coin red packet tile when the user profile failed to load, showing a
 * centered toast asking the user to check the network.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.daltedex.dialer.base.ui.ToastUtil;

class PrizeHolderErrorClickListener implements View.OnClickListener {
    final PrizeRecycleFragment.PrizeHolder holder;

    PrizeHolderErrorClickListener(PrizeRecycleFragment.PrizeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showMessageInCenter(this.holder.getFragment().getContext(), "网络异常，请检查网络后重试");
    }
}
