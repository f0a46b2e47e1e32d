package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 优量汇全屏视频广告Loader。
 *
 */
public class InterstitialLoadImpl extends LoadImpl {

    UnifiedInterstitialAD interstitialAD;

    public InterstitialLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(final Context context, int configId) {

        RelayActivityManager.getInstance().runWithRelayActivity(context, resultActivity ->
                loadInterstitial(context, resultActivity));
    }

    private void loadInterstitial(final Context context, Activity resultActivity) {
        interstitialAD = new UnifiedInterstitialAD(resultActivity, mPlacement, new InterstitialAdListener(this, context));
        interstitialAD.loadFullScreenAD();
    }

    @Override
    public int getSSPId() {
        return 101;
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return false;
    }
}
