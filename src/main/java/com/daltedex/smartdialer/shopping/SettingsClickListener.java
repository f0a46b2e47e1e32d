/*
 * Click handler that opens the device's system settings screen from the shopping activity.
 */
package com.daltedex.smartdialer.shopping;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentUtil;

class SettingsClickListener implements View.OnClickListener {
    final ShoppingActivity activity;

    SettingsClickListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        // The intent is started only when IntentUtil.hasActivityResolver accepts it; otherwise the
        // tap does nothing.
        if (IntentUtil.hasActivityResolver(settings)) {
            activity.startActivity(settings);
        }
    }
}
