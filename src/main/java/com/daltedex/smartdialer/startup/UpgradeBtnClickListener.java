/*
 * Logs a statistic for the upgrade-privacy button, marks the upgrade dialog as shown, calls the
 * dialog's optional callback and then dismisses the dialog.
 */
package com.daltedex.smartdialer.startup;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.StatEvents;

class UpgradeBtnClickListener implements View.OnClickListener {

    final UpgradeDialog dialog;

    UpgradeBtnClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.recordEvent(StatEvents.CATEGORY, "upgrade_privacy_dialog_btn_clk");
        // The shown flag is recorded before the callback runs, so code in the callback already
        // sees the dialog as handled.
        UserPrivacyManager.getInstance().setHasShowUpgradeDialog();
        if (dialog.mIBtnClick != null) {
            dialog.mIBtnClick.onBtnClick();
        }
        // dismissAllowingStateLoss lets the dismiss go ahead even if the host activity has already
        // saved its state.
        dialog.dismissAllowingStateLoss();
    }
}
