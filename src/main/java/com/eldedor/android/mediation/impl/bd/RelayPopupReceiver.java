package com.eldedor.android.mediation.impl.bd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the relay popup activity when the close broadcast comes.
 */
class RelayPopupReceiver extends BroadcastReceiver {
    private final BaiduRelayPopupActivity activity;

    RelayPopupReceiver(BaiduRelayPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets finishes the activity; the intent is not checked.
        activity.finish();
    }
}
