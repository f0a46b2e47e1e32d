/*
 * Shows full-screen popup ads through bbase.carrack(), with an optional loading dialog while
 * material is requested. showPopupAd checks the tu, the ad switch and the network, then either
 * shows straight away (when prefetch is on for this presenter's own tu) or requests material and
 * shows it when the load finishes. showPopup swaps the held material, records clicks and closes,
 * and forwards results to the IRewardPopListener. onDestroy drops every reference, and the
 * listener's null checks then make late callbacks do nothing.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.HashMap;

public class PopupAdPresenter extends AbsAdPresenter {

    private static final String TAG = "PopupAdPresenter";
    private Context mContext;
    private AbsLoadingDialog mLoadingDialog;
    private IRewardPopListener mListener;
    public PopupAdPresenter(Context context, int mTu) {
        this(context, mTu, null);
    }

    public PopupAdPresenter(Context context, int mTu, IRewardPopListener listener) {
        this.mContext = context;
        // The tu argument is ignored: mTu is always Constants.AD_PROP_FULL_TU, which
        // startPopupAD() and onDestroy use.
        this.mTu = Constants.AD_PROP_FULL_TU;
        this.mListener = listener;
    }

    /**
     * 不传，不展示loading
     */
    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    private void showLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.showLoading();
        }
    }

    private void dismissLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    public void startPopupAD() {
        showPopupAd(mTu, null);
    }

    public void startPopupAD(int tuId) {
        showPopupAd(tuId, null);
    }

    private void showPopupAd(final int tu, HashMap<String,Object> map) {
        Log.i(TAG, String.format("showPopupAd tu: %s", tu));
        // A tu of 0 returns with no callback. An offline device gets only a toast and no callback
        // either.
        if(tu == 0) {
            return;
        }
        if(!AdUtils.isAdOpen()) {
            if(mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        if(!NetworkUtil.isConnected(mContext)){
            ToastUtil.showToast(mContext, "网络异常，请稍候重试");
            return;
        }

        // Prefetch is used only when the requested tu matches mTu; any other tu from
        // startPopupAD(int) always goes through a request.
        if (mPrefetchAd && mTu == tu) {
            showPopup(tu);
        } else {
            if (bbase.carrack().allowRequestMaterial()){
                // The loading dialog covers only the request, and both callbacks dismiss it.
                showLoading();
                bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        showPopup(tu);
                        dismissLoading();
                    }
                    @Override
                    public void onFailed() {
                        if(mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                        dismissLoading();
                    }
                }, map);
            } else {
                //不允许请求素材,直接回调load失败
                if(mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        }
    }

    private void showPopup(final int tu){
        // The previous material is destroyed before a new popup is shown, so at most one is held;
        // the new one is stored only when onSuccess runs.
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().showMaterialByPopup(tu,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        Log.i(TAG, "onMaterialClick : " + tu);
                        bbase.usage().recordADClick(tu, null, null);
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                    }
                },
                new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        Log.i(TAG, "onMaterialClose : " + tu);
                        bbase.usage().recordADClose(tu, null, null);
                        if (mListener != null) {
                            mListener.onAdClose(null);
                        }
                    }
                },
                new CarrackManager.OnPopupMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        Log.i(TAG, "onFailed : " + tu);
                        if (mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                    }

                    @Override
                    public void onSuccess(IPopupMaterial iPopupMaterial) {
                        Log.i(TAG, "onSuccess : " + tu);
                        mMaterial = iPopupMaterial;
                        if (mListener != null) {
                            // Success passes null rather than the material, so listeners cannot
                            // get the popup from this callback.
                            mListener.onFetchAdSuccess(null);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // This destroys the ad for mTu and then clears the listener, dialog and context, so
        // callbacks that arrive later skip their listener and dialog calls.
        destroyAd(mTu);
        mListener = null;
        mLoadingDialog = null;
        mContext = null;
    }
}
