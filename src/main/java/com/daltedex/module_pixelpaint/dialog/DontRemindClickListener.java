/*
 * Turns the remind option off when the don't-remind row is tapped, through the dialog's
 * checkRemind.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

class DontRemindClickListener implements View.OnClickListener{

    final LuckyCoinDialog dialog;

    DontRemindClickListener(LuckyCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.checkRemind(false);
    }
}
