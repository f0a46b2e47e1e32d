/*
 * Handles the dialog's close button. It records a close statistic with the dialog's source and
 * remind status, tells the action listener, then dismisses the dialog.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;

import java.util.HashMap;
import java.util.Map;

class CloseClickListener implements View.OnClickListener {

    final LuckyCoinDialog dialog;

    CloseClickListener(LuckyCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "lucky_dialog_close");
        map.put("source",dialog.source);
        map.put("status", LuckyCoinUtil.isShowDialog() ? 1 : 0);
        StatRecorder.record("path_lucky_red_pocket", map);

        if (dialog.mOnActionListener != null) {
            dialog.mOnActionListener.onClosed();
        }
        // Allowing state loss lets the dismiss go through even after the host has saved its state.
        dialog.dismissAllowingStateLoss();
    }
}
