/*
 * Plays a reward video for one tu on request and reports its course to an IRewardPopListener.
 * startRewardAD checks the ad switch, the network and carrack permission, then shows the optional
 * loading dialog and requests material. On load it calls showReward, which destroys any earlier
 * material and shows a popup whose reward callback sets mRewarded. On close the listener gets a
 * records list that holds the tu only if the reward fired. Failures go through onFetchAdFailed,
 * which shows a fallback dialog or a toast, and onDestroy releases the material, the dialog and
 * the listener.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays a reward video for one tu: loads it (with the loading dialog), shows it, and reports show,
 * reward, click and close to the listener. With auto coupon on, an earned reward on a direct-ad tu
 * also claims the open-reward withdraw coupons.
 */
public class RewardAdPresenter extends AbsAdPresenter {
    private static final String TAG = "RewardAdPresenter";
    protected Context mContext;
    protected IRewardPopListener mListener;
    private AbsLoadingDialog mLoadingDialog;
    /**
     * Set by setAutoGetCoupon; when true, a reward on a tu in Constants.ZHUITOU_AD_LIST also
     * requests open-reward coupons.
     */
    private boolean mAutoGetCoupon;
    /**
     * Whether the current video's reward callback has fired; it is reset for each show and read by
     * rewards().
     */
    protected boolean mRewarded;

    public RewardAdPresenter(Context context, int tu, IRewardPopListener listener) {
        mContext = context;
        mTu = tu;
        mListener = listener;
        if (bbase.carrack() != null) {
            bbase.carrack().getMediationManager().createIncentiveSource(tu);
        }
    }

    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    public void setAutoGetCoupon(boolean autoGetCoupon) {
        mAutoGetCoupon = autoGetCoupon;
    }

    public void startRewardAD(HashMap<String, Object> params) {
        Log.i(TAG, "startRewardAD tu: " + mTu);
        // Each check exits without requesting. Ads off gives onAdDisable, no network gives only a
        // toast with no listener call, and a refused request takes the full failure path.
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络异常，请稍候重试");
            return;
        }
        if (!bbase.carrack().allowRequestMaterial()) {
            onFetchAdFailed();
            return;
        }
        // Both load callbacks dismiss the dialog before going on, so it does not stay up after
        // either outcome of the request.
        if (mLoadingDialog != null) {
            mLoadingDialog.showLoading();
        }
        bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                dismissLoading();
                showReward(mTu);
            }

            @Override
            public void onFailed() {
                dismissLoading();
                onFetchAdFailed();
            }
        }, params);
    }

    /**
     * No video: the loading dialog goes and the fallback shows instead (a stream ad, then a direct
     * ad, RewardFailInfoFlowAdDialog), or a toast without a screen to show it on; the listener
     * hears of the failure.
     */
    public void onFetchAdFailed() {
        dismissLoading();
        // The fallback dialog needs a live Activity; from any other context, or from a screen that
        // is no longer alive, only the toast is shown.
        if (mContext instanceof Activity && ContextUtil.activityIsAlive(mContext)) {
            new RewardFailInfoFlowAdDialog(mContext, mTu, ZhuitouUtil.canShowZhuiTouAd()).show();
        } else {
            ToastUtil.showToast(BaseUtil.getAppContext(), "加载视频广告失败，请稍候重试～");
        }
        if (mListener != null) {
            mListener.onFetchAdFailed();
        }
    }

    /** A task that is carried out for a watched video: here the video itself is played. */
    public void activePresentOrShowVideo(PresentTask task) {
        // The task is not read; every task plays the video with no extra params.
        startRewardAD(null);
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    private void showReward(final int tu) {
        // Material left from an earlier show is destroyed before the new one takes its place in
        // mMaterial.
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
            mMaterial = null;
        }
        // Reset before showing, so a close without a reward yields an empty records list.
        mRewarded = false;
        bbase.carrack().showMaterialByPopup(tu,
                () -> {
                    bbase.usage().recordADClick(tu, null, null);
                    if (mListener != null) {
                        mListener.onAdClick();
                    }
                },
                () -> {
                    bbase.usage().recordADClose(tu, null, null);
                    if (mListener != null) {
                        mListener.onAdClose(rewards());
                    }
                },
                new CarrackManager.OnPopupMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        onFetchAdFailed();
                    }

                    @Override
                    public void onSuccess(IPopupMaterial material) {
                        mMaterial = material;
                        // Only incentive materials get a reward callback, so for any other popup
                        // mRewarded stays false and the close reports no records.
                        if (material instanceof IIncentiveMaterial) {
                            ((IIncentiveMaterial) material).setOnMaterialRewardListener(() -> onRewarded(tu));
                        }
                        bbase.usage().recordADShown(tu, null, null);
                        if (mListener != null) {
                            mListener.onFetchAdSuccess(material);
                            mListener.onAdShow();
                        }
                    }
                });
    }

    private List<Object> rewards() {
        List<Object> list = new ArrayList<>();
        // For example, for tu 5 after a reward the list is [5]; otherwise it is empty.
        if (mRewarded) {
            list.add(mTu);
        }
        return list;
    }

    private void onRewarded(int tu) {
        mRewarded = true;
        if (mListener != null) {
            mListener.onVideoComplete();
            mListener.onReward(rewards());
        }
        // The coupon request starts after the listener calls, and its outcome is not passed to the
        // listener; a toast shows only for result code 2000 with a positive count.
        if (mAutoGetCoupon && Constants.ZHUITOU_AD_LIST.contains(tu)) {
            // The amount comes from the host controller value, else the default of 2.
            final int couponNum = ZhuitouUtil.getOpenRewardCouponNumNormal();
            ApiSevice.getInstance().getCoupon(tu, couponNum, 0, null, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
                @Override
                public void onNext(BaseResponse<CouponInfo> response) {
                    if (response != null && response.resultCode == 2000 && response.result != null && response.result.count > 0) {
                        ZhuitouUtil.showToast(BaseUtil.getAppContext(), "观看成功", response.result.count);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
        // Dismissed before mLoadingDialog is nulled, since afterwards dismissLoading can no longer
        // reach the dialog.
        dismissLoading();
        // Listener and dialog are dropped, so callbacks from a load or show still under way reach
        // nothing.
        mListener = null;
        mLoadingDialog = null;
    }
}
