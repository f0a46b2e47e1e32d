package com.eldedor.android.mediation.impl.tc;

import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.StripMaterialImpl;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class BannerMaterial extends StripMaterialImpl {

    private UnifiedBannerView bannerView;

    public BannerMaterial(UnifiedBannerView bannerView){
        this.bannerView = bannerView;
    }

    @Override
    public boolean addStrip(ViewGroup container) {
        container.addView(bannerView);
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public View getAdView() {
        return bannerView;
    }

    @Override
    public void onClick() {
        super.onClick();
        IZGApi izgApi = Repository.getZGApi();
        if (izgApi != null) {
            izgApi.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(), getPlacement(), getOuterGroupIndex(), getInnerGroupIndex(), null, null, AdmUtilsImpl.invokeAdmParser(bannerView), null, true, getUpdatedEcpm());
        }
    }

    @Override
    public int getMaterialType() {
        return 50;
    }

}
