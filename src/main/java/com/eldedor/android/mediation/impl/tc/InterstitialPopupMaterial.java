package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 优量汇全屏广告的物料
 */
public class InterstitialPopupMaterial extends PopupMaterialImpl {

    private UnifiedInterstitialAD interstitialAD;
    private Object adm;
    private int adHash;
    private Context context;

    public InterstitialPopupMaterial(Context context, UnifiedInterstitialAD interstitialAD) {
        super();
        this.interstitialAD = interstitialAD;
        this.context = context;

        if (interstitialAD != null) {
            adHash = interstitialAD.hashCode();
        }

        adm = AdmUtilsImpl.invokeAdmParser(this.interstitialAD);
    }

    @Override
    public boolean showAsPopup() {
        Activity container = TCPlatform.mediationHelper.getActivityContext();
        if (interstitialAD != null && container != null) {
            interstitialAD.showFullScreenAD(container);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    @Override
    public double getEcpm() {
        return TCPlatform.parseEcpmLevel(interstitialAD.getECPMLevel());
    }

    @Override
    public void onClick() {
        super.onClick();
        IZGApi izgApi = Repository.getZGApi();
        if (izgApi != null) {
            izgApi.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(), getPlacement(), getOuterGroupIndex(), getInnerGroupIndex(), null, null, adm, null, true, getUpdatedEcpm());
        }
    }

    @Override
    public void onSSPShown() {
        super.onSSPShown();
        TCPlatform.mediationHelper.trackAdExpose(interstitialAD, this);
    }

    @Override
    public int getMaterialType() {
        return 76;
    }

}
