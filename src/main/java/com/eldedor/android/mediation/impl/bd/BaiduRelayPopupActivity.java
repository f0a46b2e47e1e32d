package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.baidu.mobads.InterstitialAd;
import com.game.matrix_crazygame.StringDecoder;

public class BaiduRelayPopupActivity extends Activity {

    private static InterstitialAd pendingAd;
    public static final String closeAction = StringDecoder.decode("");
    public static final String dismissAction = StringDecoder.decode("");
    InterstitialAd interstitialAd;


    private BroadcastReceiver closeReceiver = new RelayPopupReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        IntentFilter filter = new IntentFilter(closeAction);
        registerReceiver(closeReceiver, filter);
        interstitialAd = pendingAd;
        try {
            if (interstitialAd.isAdReady()) {
                interstitialAd.showAd(this);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        unregisterReceiver(closeReceiver);
    }

    public static void launch(Context context, InterstitialAd ad) {
        pendingAd = ad;
        Intent intent = new Intent(context, BaiduRelayPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
