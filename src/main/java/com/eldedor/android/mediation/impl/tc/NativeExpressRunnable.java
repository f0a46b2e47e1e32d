package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;

import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

class NativeExpressRunnable implements RelayActivityManager.ARunnable {
    final NativeExpressLoadImpl loader;

    NativeExpressRunnable(NativeExpressLoadImpl loader) {
        this.loader = loader;
    }

    @Override
    public void run(Activity resultParent) {
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(resultParent,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                loader.mPlacement,
                new NativeExpressAdListener(this));
        if (loader.mAppDownloadConfirmPolicy == AppDownloadConfirmPolicy.NoConfirm) {
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }
        nativeExpressAD.loadAD(1);
    }
}
