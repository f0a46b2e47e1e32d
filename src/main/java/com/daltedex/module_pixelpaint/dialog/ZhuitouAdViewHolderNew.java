/*
 * Binds a ZhuitouAdModel into the given AdContainer and wires the separate action TextView; until
 * bindData gets a non-null model, the other public methods return early. An accepted tap sets
 * mHasClick and hands off to the ad material. The host dialog's later onResume call uses that flag
 * to wait for the install, show the hint dialog, or claim the open reward. Requests join the
 * caller's CompositeSubscription so it can cancel them.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * The direct-ad (zhuitou) card inside a reward dialog: the app's icon, name and coupon reward, and
 * the action button. A tap opens the ad; back in the dialog, an installed app leads to the
 * install hint dialog, an opened app claims the open reward, and the dialog closes.
 */
public class ZhuitouAdViewHolderNew {
    private final Context mContext;
    private final AdContainer mAdContainer;
    private final TextView mActionView;
    private final CompositeSubscription mSubscriptions;
    private ZhuitouAdModel mModel;
    private TextView mTitleView;
    /**
     * Tag passed by the stat touch listener on the last accepted tap; it is sent with the coupon
     * claim.
     */
    private int mCouponTag;
    /**
     * Set by an accepted tap that reached the ad; onResume acts only while it is set, and clears
     * it once the reward step starts.
     */
    private boolean mHasClick;

    public ZhuitouAdViewHolderNew(Context context, AdContainer adContainer, TextView actionView,
                                  DialogInterface.OnDismissListener dismissListener, CompositeSubscription subscriptions) {
        mContext = context;
        mAdContainer = adContainer;
        mActionView = actionView;
        mSubscriptions = subscriptions;
    }

    public boolean isInstall() {
        return mModel != null && mModel.isInstall;
    }

    public void bindData(ZhuitouAdModel model) {
        if (model == null) {
            return;
        }
        mModel = model;
        // Clears the container, so binding again replaces the old card instead of stacking a
        // second one.
        mAdContainer.removeAllViews();
        View card = LayoutInflater.from(mContext).inflate(R.layout.layout_zhuitou_ad_holder_new, mAdContainer, false);
        mAdContainer.addView(card);
        ImageView iconView = card.findViewById(R.id.ad_img);
        mTitleView = card.findViewById(R.id.ad_title);
        TextView descView = card.findViewById(R.id.ad_desc);
        Glide.with(mContext).load(model.iconUrl).transform(new GlideRoundTransform(mContext, 10)).into(iconView);
        descView.setText(model.isInstall ? "安装成功后，请返回本页领取奖励哦～" : "打开应用后，请返回本页领取奖励哦～");
        refreshRewardText();
        mActionView.setText(model.isInstall ? "立即安装" : "立即打开");
        if (model.material != null) {
            model.material.onImpressionForCallToAction(mAdContainer);
        }
        // Taps go through OnStatTouchListener with the coupon source; only its onSuc callback
        // records the tag and runs the action.
        mActionView.setOnTouchListener(OnStatTouchListener.newInstance(model.couponSource, mContext, new CouponStatCallback() {
            @Override
            public void onSuc(View view, int tag) {
                mCouponTag = tag;
                onActionClick();
            }
        }, mSubscriptions));
    }

    private void onActionClick() {
        // An install ad always proceeds; an open ad proceeds only if its package is already on the
        // device. Otherwise the player gets a toast naming the app, and mHasClick stays as it was.
        if (mModel.isInstall || ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), mModel.pkgName)) {
            mHasClick = true;
            if (mModel.material != null) {
                mModel.material.callToAction(mAdContainer);
            }
        } else {
            ToastUtil.showToast(mContext, String.format("哎呀，您没有安装%s~", mModel.appName));
        }
    }

    public void refreshRewardText() {
        if (mModel == null || mTitleView == null) {
            return;
        }
        // The reward line is an HTML string resource filled with the coupon count; isInstall picks
        // the install or open variant.
        mTitleView.setText(Html.fromHtml(mContext.getString(mModel.isInstall ? R.string.zhuitou_ad_reward_text_install
                : R.string.zhuitou_ad_reward_text_open, mModel.getCouponNum())));
    }

    /** Back in the dialog after a tap on the ad: the reward step runs once. */
    public void onResume(final Dialog dialog) {
        if (!mHasClick || mModel == null) {
            return;
        }
        // Install ads: until the package shows up as installed, the flag stays set, so each later
        // resume checks again. Once it is installed, the flag clears and the hint dialog opens,
        // and closing that dialog closes the host dialog too.
        if (mModel.isInstall) {
            if (ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), mModel.pkgName)) {
                mHasClick = false;
                new ZhuiTouAdClickHintDialog(mContext, mModel.couponSource, mModel, d -> dialog.dismiss()).show();
            }
            return;
        }
        // Open ads: the flag clears before the request, so a second resume does not claim twice.
        mHasClick = false;
        final int couponNum = mModel.getCouponNum();
        mSubscriptions.add(ApiSevice.getInstance().getCoupon(mModel.couponSource, couponNum, mCouponTag, mModel.pkgName,
                new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
                    @Override
                    public void onNext(BaseResponse<CouponInfo> response) {
                        // Success needs result code 2000 and a positive count. Codes 20052 and
                        // 20062 mark today's limit as reached, and anything else, including a null
                        // response, only toasts.
                        if (response != null && response.resultCode == 2000 && response.result != null && response.result.count > 0) {
                            ZhuitouUtil.showToast(BaseUtil.getAppContext(), "打开成功", response.result.count);
                        } else if (response != null && (response.resultCode == 20052 || response.resultCode == 20062)) {
                            ZhuitouUtil.setTodayLimit();
                            ToastUtil.showToast(BaseUtil.getAppContext(), "今日获得提现券数量已达上限");
                        } else {
                            ToastUtil.showToast(BaseUtil.getAppContext(), "服务异常");
                        }
                        // The host dialog closes after any reply, but only while its activity is
                        // alive; on error it stays open.
                        if (ContextUtil.activityIsAlive(dialog.getContext())) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(BaseUtil.getAppContext(), "服务异常");
                    }
                }));
    }
}
