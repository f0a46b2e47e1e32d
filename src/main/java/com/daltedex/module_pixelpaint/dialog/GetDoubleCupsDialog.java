/*
 * A non-cancelable reward dialog that shows a coin, cash or coupon amount and may fill its lower
 * area with an ad. The constructors inflate the layout and set the reward text, then request a
 * direct ad. If the direct ad is disabled for the day or fails to load, the dialog falls back to a
 * stream ad, which is shown only if it converts into a model with a positive put type. Either ad
 * path goes through showZhuitouAdNew, which resizes the layout and binds a ZhuitouAdViewHolderNew.
 * Every close path calls dismissListener with null and then dismiss, which destroys the
 * presenters, materials and subscriptions.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
import com.daltedex.module_pixelpaint.commercial.RiskControlUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.CouponSourceUtil;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GetDoubleCupsDialog extends Dialog {

    /**
     * The coupon source given to stream-ad models, and the source checked against the daily limit
     * before a stream ad is requested.
     */
    private static final int NAGA_NATIVE_COUPON_SOURCE = 53;

    protected Context mContext;
    private AdContainer adContainerNew;
    private RelativeLayout mRlBg;
    /**
     * This presenter and zhuitouMaterial serve the direct ad. embededAdPresenter and mMaterial
     * serve the stream fallback. Each is destroyed and set to null in dismissImpl.
     */
    private EmbededAdPresenter adPresenter;
    private IEmbeddedMaterial zhuitouMaterial;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    private IEmbeddedMaterial mMaterial;
    /**
     * Shared with the view holder and the RxBus subscription. dismissImpl clears it and then sets
     * it to null.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ZhuitouAdViewHolderNew zhuitouAdHolderNew;
    /**
     * Package-private so the click listeners can call it. Every close path passes null as its
     * dialog argument.
     */
    final DialogInterface.OnDismissListener dismissListener;
    private TextView mTvNum;
    private TextView mTvAction;
    /**
     * Set only once an ad is bound. The close button uses it to choose which close statistic to
     * record.
     */
    private ZhuitouAdModel adModel;


    public GetDoubleCupsDialog(@NonNull Context context, int coinNum, boolean toCash, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.dialog_scale);
        mContext = context;
        this.dismissListener = dismissListener;
        // The ad-free constructor passes a coupon amount of zero.
        initZhuiTouAdNew(context, coinNum, toCash, 0);
    }

    public GetDoubleCupsDialog(@NonNull Context context, int coinNum, boolean toCash, int couponAmount, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.dialog_scale);
        mContext = context;
        this.dismissListener = dismissListener;
        initZhuiTouAdNew(context, coinNum, toCash, couponAmount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Without a window, the layout setup and the show statistic are both skipped.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog spans the full width, with its height taken from the content, and is centered
        // over a 0.67 dim.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setDimAmount(0.67f);
        StatRecorder.recordEvent("path_puzzle", "receive_show");
    }

    private void init(Context context, int coinNum, boolean toCash, int couponAmount) {
        View view = LayoutInflater.from(context).inflate(R.layout.puzzle_dialog_get_double_cups, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        view.findViewById(R.id.iv_get).setOnClickListener(new DismissClickListener(this));

        TextView tvCoin = view.findViewById(R.id.tv_coin);
        ImageView ivCoin = view.findViewById(R.id.iv_coin);
        View ivCoinBg = view.findViewById(R.id.iv_coin_bg);
        if (coinNum <= 0) {
            tvCoin.setVisibility(View.GONE);
            ivCoin.setVisibility(View.GONE);
            ivCoinBg.setVisibility(View.GONE);
        } else if (toCash) {
            ivCoin.setImageResource(R.drawable.ic_reward_red_packet_large);
            tvCoin.setText(String.format("+%s元", RewardManager.formatCashShow(coinNum)));
        } else {
            ivCoin.setImageResource(R.drawable.ic_reward_coin_large);
            tvCoin.setText(String.format("+%s", coinNum));
        }

        if (couponAmount > 0) {
            TextView tvCoupon = view.findViewById(R.id.tv_coupon);
            ImageView ivCoupon = view.findViewById(R.id.iv_coupon);
            View ivCouponBg = view.findViewById(R.id.iv_coupon_bg);
            tvCoupon.setVisibility(View.VISIBLE);
            ivCoupon.setVisibility(View.VISIBLE);
            ivCouponBg.setVisibility(View.VISIBLE);
            tvCoupon.setText(String.format("提现券+%s", couponAmount));
        } else if (coinNum <= 0) {
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
            dismiss();
        }
    }

    /**
     * Swallows IllegalArgumentException from super.dismiss, so that dismissImpl still runs. This
     * covers the case where initZhuiTouAdNew dismisses the dialog from inside the constructor,
     * before it is shown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
        try {
            // Any exception thrown while releasing resources is swallowed, so dismiss itself never
            // throws one.
            dismissImpl();
        } catch (Exception e) {
        }
    }

    /**
     * Releases both ad paths and the subscriptions. Each field is set to null after release, so a
     * second dismiss skips what is already gone.
     */
    private void dismissImpl() {
        if (adPresenter != null) {
            adPresenter.onDestroy();
            adPresenter = null;
        }

        if (zhuitouMaterial != null) {
            zhuitouMaterial.destroy();
            zhuitouMaterial = null;
        }

        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
            embededAdPresenter = null;
        }

        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }

    }

    private void initZhuiTouAdNew(Context context, int coinNum, boolean toCash, int couponAmount) {
        View view = LayoutInflater.from(context).inflate(R.layout.puzzle_dlg_zhuitou_get_double_cups_new, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mRlBg = view.findViewById(R.id.bg);

        // Records one of two close statistics. With no ad bound, it logs a no-ad close. Otherwise
        // it logs the ad's type, where install is used only if the holder reports isInstall, along
        // with the package name and sspid. It then notifies and dismisses like the other buttons.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (adModel == null) {
                StatRecorder.recordEvent("path_direct_ad", "receive_dialog_no_ad_close");
            } else {
                Map<String, Object> data = new HashMap<>();
                data.put("event", "receive_dialog_direct_ad_close");
                data.put("type", zhuitouAdHolderNew != null && zhuitouAdHolderNew.isInstall() ? "install" : "open");
                data.put("ad_package_name", adModel != null ? adModel.pkgName : "");
                data.put("sspid", adModel.sspid);
                StatRecorder.record("path_direct_ad", data);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
            dismiss();
        });
        mTvAction = view.findViewById(R.id.tv_action);
        mTvAction.setOnClickListener(new ActionClickListener(this));
        ImageView ivTitleIcon = view.findViewById(R.id.iv_title_icon);
        mTvNum = view.findViewById(R.id.tv_num);
        // When there is nothing to show, for example coinNum 0 and couponAmount 0, the dialog
        // dismisses itself and returns before requesting any ad.
        if (coinNum <= 0 && couponAmount <= 0) {
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
            dismiss();
            return;
        }
        // The coupon branch below can overwrite this text. With coinNum 100, toCash false and
        // couponAmount 5, the coin icon is replaced by the coupon icon and coupon text. With
        // toCash true, the red-packet icon stays and a combined packet-plus-coupon string is used.
        if (coinNum > 0) {
            if (toCash) {
                ivTitleIcon.setImageResource(R.drawable.puzzle_ic_zhuitou_red_packet_icon);
                mTvNum.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_packe_num, RewardManager.formatCashShow(coinNum))));
            } else {
                ivTitleIcon.setImageResource(R.drawable.puzzle_ic_zhuitou_coin_icon);
                mTvNum.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coin_num, coinNum + "")));
            }
        }
        if (couponAmount > 0) {
            if (coinNum > 0 && toCash) {
                mTvNum.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coupon_packet_num, RewardManager.formatCashShow(coinNum), couponAmount + "")));
            } else {
                ivTitleIcon.setImageResource(R.drawable.puzzle_ic_zhuitou_coupon_icon);
                mTvNum.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coupon_num, couponAmount + "")));
            }
        }
        adContainerNew = view.findViewById(R.id.ad_container);
        // The ad is requested only after mTvNum and adContainerNew are assigned, because
        // showZhuitouAdNew relocates and fills them.
        requestZhuitouAd();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the holder's onResume is posted to the UI thread.
        // This happens only after an ad has been bound.
        if (hasFocus && zhuitouAdHolderNew != null) {
            UiThreadExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            zhuitouAdHolderNew.onResume(GetDoubleCupsDialog.this);

                        }
                    }
            );

        }
    }


    /**
     * There are three outcomes. If the direct ad is switched off, no ad is requested at all. If
     * today's limit has been reached, the stream ad is requested instead. Otherwise, a lazily
     * created presenter loads the direct ad into adContainerNew.
     */
    private void requestZhuitouAd() {
        if (!ZhuitouUtil.canShowZhuiTouAd()) {
            TLog.i("zhuitou", "zhuitou ad closed!");
            return;
        }

        if (ZhuitouUtil.isTodayLimit()) {
            TLog.i("zhuitou", "today limit, do not request zhuitou ad");
            requestStreamAd();
            return;
        }
        if (adPresenter == null) {
            adPresenter = new EmbededAdPresenter(Constants.AD_ZHITOU_PASS_GAME_TU);
        }
        adPresenter.showEmbededAd(adContainerNew, null, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // A result that arrives after the hosting activity has died is dropped.
                if (!ContextUtil.activityIsAlive(GetDoubleCupsDialog.this.getContext())) {
                    return;
                }
                // Any previously fetched material is destroyed before it is replaced, so only one
                // is held at a time.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }
                if (material instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) material;
                    ZhuitouAdModel adModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                    // The coupon source depends on whether the model is for Naga. Only embedded
                    // materials are shown. Any other material type leaves the dialog without an
                    // ad.
                    adModel.couponSource = adModel.isForNaga ? 43 : 38;
                    showZhuitouAdNew(adModel);
                }

            }

            @Override
            public void onFetchAdFailed() {
                TLog.i("zhuitou", "tu:" + Constants.AD_ZHITOU_PASS_GAME_TU + ",onFetchAdFailed");
                //请求堆链广
                requestStreamAd();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisable() {

            }
        });

    }

    /**
     * Stores the model for the close statistics and enlarges the background to 369dp. It then
     * anchors mTvNum to the top of the background with a 54dp margin, to make room for the ad.
     */
    private void showZhuitouAdNew(ZhuitouAdModel adModel) {
        if (adModel == null) {
            return;
        }
        this.adModel = adModel;
        adContainerNew.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRlBg.getLayoutParams();
        layoutParams.height = DimentionUtil.dp2px(369);
        mRlBg.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams ivTitleIconParams = (ConstraintLayout.LayoutParams) mTvNum.getLayoutParams();
        ivTitleIconParams.topMargin  =DimentionUtil.dp2px(54);
        ivTitleIconParams.topToTop = R.id.bg;
        ivTitleIconParams.leftToLeft = R.id.bg;
        ivTitleIconParams.rightToRight = R.id.bg;
        mTvNum.setLayoutParams(ivTitleIconParams);
        // The holder receives the action view, the dismiss listener and the shared subscription
        // set, so its own work is released together with the dialog.
        zhuitouAdHolderNew = new ZhuitouAdViewHolderNew(mContext, adContainerNew, mTvAction, dismissListener, mCompositeSubscription);
        zhuitouAdHolderNew.bindData(adModel);
        // While the dialog is open, each coupon-config update event refreshes the holder's reward
        // text. The subscription is cleared in dismissImpl.
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouCouponConfigUpdateEvent.class)
                .subscribe(new Action1<ZhuitouCouponConfigUpdateEvent>() {
                    @Override
                    public void call(ZhuitouCouponConfigUpdateEvent event) {
                        TLog.i("zhuitou", String.format("receive dialog ZhuitouCouponConfigUpdateEvent %s, %s",
                                ZhuitouUtil.getInstallRewardCouponNum(false),
                                ZhuitouUtil.getOpenRewardCouponNum(false)));
                        if (zhuitouAdHolderNew != null) {
                            zhuitouAdHolderNew.refreshRewardText();
                        }
                    }
                }));
    }


    /**
     * Hides the ad container and returns when ads are off. Otherwise it lazily creates the stream
     * material view and presenter, so repeated calls reuse them.
     */
    private void initStreamAd() {
        if (!AdUtils.isAdOpen()) {
            adContainerNew.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_fetch_reward_failed_dialog);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(Constants.AD_PASS_GAME_DIALOG_NAGA_STREAM_TU);
        }
    }

    /**
     * 请求堆链广
     */
    private void requestStreamAd() {
        initStreamAd();
        // Rechecked because initStreamAd returns without creating the presenter when ads are off,
        // and the presenter must not be used in that case.
        if (!AdUtils.isAdOpen()) {
            return;
        }
        if (RiskControlUtil.closeNagaIcon(Constants.AD_PASS_GAME_DIALOG_NAGA_STREAM_TU)) {
            return;
        }
        // Stops when today's limit for coupon source 53 has been reached.
        if (CouponSourceUtil.isTodayLimit(NAGA_NATIVE_COUPON_SOURCE)) {
            TLog.i("zhuitou", "naga ad coupon source limit: " + NAGA_NATIVE_COUPON_SOURCE);
            return;
        }
        // The stream ad loads into a new detached AdContainer, not into the dialog. The material
        // is used only to build a model for showZhuitouAdNew.
        embededAdPresenter.showEmbededAd(new AdContainer(getContext()), adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial materialTmp) {
                if (!ContextUtil.activityIsAlive(GetDoubleCupsDialog.this.getContext())) {
                    return;
                }
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                if (materialTmp instanceof IEmbeddedMaterial) {
                    mMaterial = (IEmbeddedMaterial) materialTmp;
                    TLog.i("zhuitou", String.format("naga ad: %s, %s, %s, %s", mMaterial.getIconUrl(), mMaterial.getTitle(), mMaterial.getDescription(), String.valueOf(mMaterial.getOpenData())));
                    adContainerNew.setVisibility(View.VISIBLE);
                    ZhuitouAdModel adModel = ZhuitouAdModel.generateNagaNativeFromMaterial(mMaterial);
                    adModel.couponSource = NAGA_NATIVE_COUPON_SOURCE;
                    TLog.i("zhuitou", String.format("naga install ad model: %s", adModel));
                    // Only a model whose nagaPutType is positive is bound. The container is hidden
                    // first, and showZhuitouAdNew makes it visible again once the holder is bound.
                    if (adModel.nagaPutType > 0) {
                        adContainerNew.setVisibility(View.GONE);
                        showZhuitouAdNew(adModel);
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the container, so the dialog shows only the reward.
                adContainerNew.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }

}
