/*
 * Shows native embedded ads through bbase.carrack() and reports shows and clicks to bbase.usage().
 * showEmbededAd checks the global ad switch and risk control first, then either renders straight
 * away when the inherited mPrefetchAd flag is set or requests material and renders once the load
 * finishes. The public showEmbeded instead renders a material the caller already holds into a
 * custom view. The inherited mMaterial keeps the last material from these paths, and fetchMaterial
 * and onDestroy rely on it.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.util.Log;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.BBaseMaterialViewCompat;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.utils.Utils;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.commercial.RiskControlUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.model.UnifySize;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;

import java.util.HashMap;

public class EmbededAdPresenter extends AbsAdPresenter {
    private static final String TAG = "EmbededAdPresenter";
    private UnifySize mUnifySize;
    private ICustomMaterialView mCustomMaterialView;
    private BBaseMaterialViewCompat mMaterialViewCompat;


    /**
     * The tu is kept in the inherited mTu, which every request, fetchMaterial and onDestroy use.
     */
    public EmbededAdPresenter(int tu) {
        this.mTu = tu;
    }

    public void setupUnifiedData(int mTu, UnifySize size) {
        // A height of 0 means only a width is set, and the template keeps its own height.
        if(size.height == 0) {
            bbase.carrack().setTemplateSize(mTu, size.width);
        } else {
            bbase.carrack().setTemplateSize(mTu, size.width, size.height);
        }
    }

    /**
     * 自定义view的广告, 直接请求embededView
     */
    public void showEmbededAd(
            final AdContainer adContainer,
            final ICustomMaterialView adCustomMaterialView,
            final IAdListener listener) {
        Log.i(TAG, "call fetch ad: " + mTu);
        // The checks run in a fixed order: a closed ad switch reports onAdDisable, while risk
        // control and refused requests report onFetchAdFailed. In each case nothing is requested.
        if(!AdUtils.isAdOpen()) {
            if(listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        if(RiskControlUtil.closeNagaIcon(mTu)){
            if(listener != null) {
                listener.onFetchAdFailed();
            }
            return;
        }
        if (mPrefetchAd) {
            showEmbeded(mTu, adContainer, adCustomMaterialView, listener);
        } else {
            if (bbase.carrack().allowRequestMaterial()){
                // An empty map is sent, so the request carries no extra parameters.
                HashMap<String,Object> map = new HashMap<>();
                bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        // The same container and view are rendered only after the material has
                        // loaded.
                        showEmbeded(mTu, adContainer, adCustomMaterialView, listener);
                    }
                    @Override
                    public void onFailed() {
                        if(listener != null) {
                            listener.onFetchAdFailed();
                        }
                    }
                }, map);
            } else {
                if(listener != null) {
                    listener.onFetchAdFailed();
                }
            }
        }
    }

    public void showEmbeded(IEmbeddedMaterial iEmbeddedMaterial, BBaseMaterialViewCompat bBaseMaterialViewCompat, ICustomMaterialView customMaterialView, final IAdListener listener) {
        if(!AdUtils.isAdOpen()) {
            if(listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        if (mMaterial != null) {
        }

        // mMaterial is replaced before the null check, so passing null drops the stored material
        // before reporting failure.
        mMaterial = iEmbeddedMaterial;
        // The show token is an MD5 of the bbase token, a fixed label and the current time, which
        // makes it differ on each call; it is passed only to recordADShown.
        final String token = Utils.getStringMD5(bbase.getToken() +  "showEmbeddedUseCustom" + System.currentTimeMillis());
        if(iEmbeddedMaterial == null) {
            if(listener != null) {
                listener.onFetchAdFailed();
            }
            return;
        }
        try {
            // An Android view can have only one parent, so the root view is detached from any
            // earlier parent before it is shown again.
            if(customMaterialView.getRootView().getParent() != null) {
                ((ViewGroup)customMaterialView.getRootView().getParent()).removeView(customMaterialView.getRootView());
            }
            bbase.carrack().showEmbeddedUseBBase(iEmbeddedMaterial, bBaseMaterialViewCompat, customMaterialView, new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    bbase.usage().recordADClick(iEmbeddedMaterial.getMediationSpace(), null, null);
                    if(listener != null) {
                        listener.onAdClick();
                    }
                }
            });

            // The show is recorded and success reported right after the show call returns. If an
            // IllegalStateException is thrown, it is printed and no listener method is called.
            bbase.usage().recordADShown(iEmbeddedMaterial.getMediationSpace(), token, null);
            if(listener != null) {
                listener.onFetchAdSuccess(iEmbeddedMaterial);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private void showEmbeded(
            final int tu,
            final AdContainer adContainer,
            final ICustomMaterialView customMaterialView,
            final IAdListener listener) {
        // The switch is checked again because this method also runs later from the request
        // callback.
        if(!AdUtils.isAdOpen()) {
            Log.i(TAG, "ad closed");
            if(listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        bbase.carrack().showEmbeddedUseBBase(tu,adContainer,customMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "on ad material click : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if(listener != null) {
                    listener.onAdClick();
                }
            }
        }, new CarrackManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onFailed() {
                Log.i(TAG, "fetch ad failed : " + tu);
                if(listener != null) {
                    listener.onFetchAdFailed();
                }
            }

            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                Log.i(TAG, "fetch ad success : " + tu);
                // Keeps the shown material so fetchMaterial and destroyAd can reach it.
                mMaterial = material;
                if(listener != null) {
                    listener.onFetchAdSuccess(material);
                }
            }
        });
    }

    /**
     * This returns the newly fetched material if there is one. Otherwise it returns whatever
     * mMaterial last held, which may be null.
     */
    public IEmbeddedMaterial fetchMaterial(int tu){
        IEmbeddedMaterial material = bbase.carrack().fetchEmbeddedMaterial(tu);
        if(material != null) {
            mMaterial = material;
        }
        return (IEmbeddedMaterial)mMaterial;
    }
    @Override
    public void onDestroy() {
        // This releases the ad for the tu given at construction through the inherited destroyAd.
        destroyAd(mTu);
    }
}
