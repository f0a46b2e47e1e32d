/*
 * Handles the small-amount button by recording a click statistic. When the device is online it
 * starts the dialog's popup ad, whose close later requests 200 coins. Offline it only shows a
 * toast.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class GetClickListener implements View.OnClickListener {

    final LuckyCoinDialog dialog;
    /**
     * The dialog's root view, used only to get a Context for the network check and the toast.
     */
    final View rootView;

    GetClickListener(LuckyCoinDialog dialog, View rootView) {
        this.dialog = dialog;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "lucky_small_amount_click");
        map.put("source",dialog.source);
        map.put("status", LuckyCoinUtil.isShowDialog() ? 1 : 0);
        StatRecorder.record("path_lucky_red_pocket", map);

        if (NetworkUtil.isConnected(rootView.getContext())) {
            if (dialog.popupAdPresenter != null) {
                dialog.popupAdPresenter.startPopupAD();
            }
        } else {
            ToastUtil.showToast(rootView.getContext(), "当前网络不佳，请稍后再试");
        }
    }
}
