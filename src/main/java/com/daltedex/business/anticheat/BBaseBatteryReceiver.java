package com.daltedex.business.anticheat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltedex.business.bbase;
import com.game.matrix_crazygame.StringDecoder;

class BBaseBatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        BatteryHolder.level = intent.getIntExtra(StringDecoder.decode(""), 0);
    }

    static class BatteryHolder {
        static int level = -1;

        static int getLevel() {
            if (level == -1) {
                Intent batteryStatus = bbase.app().getApplicationContext().registerReceiver(null,
                        new IntentFilter(StringDecoder.decode("")));
                if (batteryStatus != null) {
                    level = batteryStatus.getIntExtra(StringDecoder.decode(""), 0);
                }
            }
            return level;
        }
    }
}
