/*
 * Turns the remind option on when the remind row is tapped, updating the dialog's images and
 * stored choice.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

class RemindClickListener implements View.OnClickListener{

    final LuckyCoinDialog dialog;

    RemindClickListener(LuckyCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.checkRemind(true);
    }
}
