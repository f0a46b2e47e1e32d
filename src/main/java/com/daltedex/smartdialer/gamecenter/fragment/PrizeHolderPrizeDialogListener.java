/*
 * Reacts to the prize result dialog: its action opens TPDTabActivity through the fragment reached
 * via the click listener's holder, and closing the dialog does nothing.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.Intent;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.listener.DialogListener;
import com.daltedex.smartdialer.v6.TPDTabActivity;

class PrizeHolderPrizeDialogListener implements DialogListener {
    final PrizeHolderPrizeClickListener clickListener;

    PrizeHolderPrizeDialogListener(PrizeHolderPrizeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void action() {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        // Needed because the intent is built on the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fragment starts the activity, so it must still be attached when the dialog action
        // fires.
        this.clickListener.holder.getFragment().startActivity(intent);
    }

    @Override
    public void close() {
    }
}
