package com.eldedor.android.mediation.impl.tc;

import android.content.Context;

import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

class InterstitialAdListener implements UnifiedInterstitialADListener {
    final InterstitialLoadImpl loader;
    InterstitialPopupMaterial material;
    final Context context;

    InterstitialAdListener(InterstitialLoadImpl loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onADReceive() {
        double ecpm = TCPlatform.parseEcpmLevel(loader.interstitialAD.getECPMLevel());
        if (ecpm > 0) {
            loader.onEcpmUpdated(ecpm);
        } else {
            loader.onEcpmUpdateFailed();
        }

        material = new InterstitialPopupMaterial(context, loader.interstitialAD);
        loader.onLoadSucceed(material);
        loader.interstitialAD = null;
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
        loader.recordErrorCode(StringDecoder.decode(""), adError.getErrorCode());
        loader.interstitialAD = null;
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        if (material != null) {
            material.onSSPShown();
        }
    }

    @Override
    public void onADClicked() {
        if (material != null) {
            material.onClick();
            TCPlatform.mediationHelper.trackAdClick(material);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        PopupMaterialImpl popupMaterial = material;
        if (popupMaterial != null) {
            popupMaterial.onClose();
        }
    }
}
