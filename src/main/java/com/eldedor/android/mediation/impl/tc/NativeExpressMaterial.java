package com.eldedor.android.mediation.impl.tc;

import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.StripMaterialImpl;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

class NativeExpressMaterial extends StripMaterialImpl {

    private NativeExpressADView nativeExpressView;

    NativeExpressMaterial(NativeExpressADView adView) {
        this.nativeExpressView = adView;
    }

    @Override
    public boolean addStrip(ViewGroup container) {
        if (nativeExpressView.getParent() != null) {
            ((ViewGroup) nativeExpressView.getParent()).removeView(nativeExpressView);
        }
        container.addView(nativeExpressView);
        nativeExpressView.render();
        return true;
    }

    @Override
    public void destroy() {
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }
    }

    @Override
    public View getAdView() {
        return nativeExpressView;
    }

    @Override
    public double getEcpm() {
        AdData data = nativeExpressView.getBoundData();
        if (null != data) {
            return TCPlatform.parseEcpmLevel(data.getECPMLevel());
        }
        return super.getEcpm();
    }

    @Override
    public void onClick() {
        super.onClick();
        IZGApi izgApi = Repository.getZGApi();
        if (izgApi != null) {
            izgApi.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(),
                    getPlacement(), getOuterGroupIndex(), getInnerGroupIndex(),
                    null, null, AdmUtilsImpl.invokeAdmParser(nativeExpressView), null,
                    true, getUpdatedEcpm());
        }
    }

    @Override
    public int getMaterialType() {
        return 51;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
