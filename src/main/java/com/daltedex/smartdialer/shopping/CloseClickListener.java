/*
 * Click handler that closes the shopping activity directly with finish(), skipping any back-press
 * handling the activity defines.
 */
package com.daltedex.smartdialer.shopping;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ShoppingActivity activity;

    CloseClickListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
