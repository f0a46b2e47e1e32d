/*
 * Click handler that makes a tap behave like the back key by calling the shopping activity's
 * onBackPressed.
 */
package com.daltedex.smartdialer.shopping;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ShoppingActivity activity;

    BackClickListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
