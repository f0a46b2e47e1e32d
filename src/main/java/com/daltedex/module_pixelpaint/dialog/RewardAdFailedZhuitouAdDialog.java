/*
 * Shows a non-cancelable dialog that offers a native install-or-open ad as a coupon reward after a
 * reward ad could not be fetched. If no ad model is passed in, init shows a loading animation and
 * requestZhuitouAd fetches an ad, then bindData fills the views; otherwise bindData runs at once.
 * A touch on the ad button goes through OnStatTouchListener to mCouponStatCallback, which stores a
 * tag and calls doGetCouponClick; that launches the ad and sets mHasClick. When the window regains
 * focus, onResume checks that flag and either opens a hint dialog for installs or requests the
 * coupon through rewardCoupon. dismiss then releases the presenters, the material and the bus
 * subscriptions.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.advertisement.util.NetworkUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.module_pixelpaint.util.LottieAnimUtils;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RewardAdFailedZhuitouAdDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout mAdContainerLayout;
    private LottieAnimationView mZhuitouLoading;

    private ZhuitouAdModel adData;
    private ImageView adIv;
    public TextView adTitleTv;
    private TextView adDescTv;
    private TextView adAppNameTv;
    private View installHintView;
    private ImageView adButtonIv;
    /**
     * Set by doGetCouponClick and read by onResume; regaining focus leads to a hint dialog or a
     * reward request only while this is true.
     */
    private boolean mHasClick = false;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Code reported by the touch listener's onSuc and sent with the coupon request in
     * rewardCoupon, so it holds whatever the last accepted touch produced (0 before any).
     */
    private int mCouponTag;
    /**
     * Placement number of the reward ad that failed; it is only written into stat events and is
     * not used to fetch the replacement ad.
     */
    private int failedTu;
    /**
     * Created lazily in requestZhuitouAd for this dialog's own fetch, while preZhuitouPresenter
     * comes from the caller; dismiss destroys both.
     */
    private EmbededAdPresenter adPresenter;
    /**
     * Material fetched by this dialog, kept so it can be destroyed when a newer one arrives or on
     * dismiss; a model passed to the constructor is not tracked here.
     */
    private IEmbeddedMaterial zhuitouMaterial;
    private EmbededAdPresenter preZhuitouPresenter;

    /**
     * Runs doGetCouponClick once the touch listener accepts a touch, storing its code first so the
     * coupon request can send it.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, final int code) {
            mCouponTag = code;
            doGetCouponClick();
        }
    };
    /**
     * Keeps the install hint dialog from being opened twice if focus returns more than once before
     * the dismiss.
     */
    private boolean isShowing = false;
    /**
     * Cleared on each button click and set by rewardCoupon, so each click can send at most one
     * coupon request.
     */
    private boolean mHasTriggerReward = false;

    public RewardAdFailedZhuitouAdDialog(Context context, int failedTu, ZhuitouAdModel adData, EmbededAdPresenter adPresenter) {
        super(context);
        this.adData = adData;
        this.failedTu = failedTu;
        this.preZhuitouPresenter = adPresenter;
        init();
    }

    @Override
    protected void init() {
        // With cancel disabled, the close button and the dismiss calls in the fetch, resume and
        // reward paths are the only ways the dialog goes away.
        setCancelable(false);
        setContentView(R.layout.dlg_zhuitou_reward_ad_fetch_failed);
        mAdContainerLayout = findViewById(R.id.rl_ad_container);
        mZhuitouLoading = findViewById(R.id.lav_loading);
        adIv = findViewById(R.id.iv_ad_img);
        adTitleTv = findViewById(R.id.tv_ad_title);
        adDescTv = findViewById(R.id.tv_ad_desc);
        adAppNameTv = findViewById(R.id.app_name_tv);
        adButtonIv = findViewById(R.id.iv_ad_button);
        installHintView = findViewById(R.id.tv_install_hint);

        findViewById(R.id.close).setOnClickListener(this);
        // No model given: the ad card stays hidden behind a looping loading animation until
        // requestZhuitouAd's callback swaps the two views.
        if (adData == null) {
            mAdContainerLayout.setVisibility(View.GONE);
            mZhuitouLoading.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(mZhuitouLoading, "ad_zhuitou_loading", true);
            requestZhuitouAd();
        } else {
            mAdContainerLayout.setVisibility(View.VISIBLE);
            mZhuitouLoading.setVisibility(View.GONE);
            bindData();
        }

        // Recreates the subscription holder if it is null, so the bus subscription below always
        // has a container that dismiss can later clear.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Rebuilds the title text after every coupon-config update; the subscription lives until
        // dismiss clears the holder.
        mCompositeSubscription.add(RxBus.getIns()
                .toObservable(ZhuitouCouponConfigUpdateEvent.class)
                .subscribe(new Action1<ZhuitouCouponConfigUpdateEvent>() {
                    @Override
                    public void call(ZhuitouCouponConfigUpdateEvent event) {
                        Log.i("zhuitou", String.format("reward ad failed dialog ZhuitouCouponConfigUpdateEvent %s, %s",
                                ZhuitouUtil.getInstallRewardCouponNum(false), ZhuitouUtil.getOpenRewardCouponNum(false)));
                        refreshRewardText();
                    }
                }));
    }

    private void requestZhuitouAd() {
        // The container is handed to the presenter but never added to this dialog; bindData draws
        // the fetched material's data into the dialog's own views instead.
        AdContainer adContainer = new AdContainer(getContext());
        if (adPresenter == null) {
            adPresenter = new EmbededAdPresenter(Constants.AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU);
        }
        adPresenter.showEmbededAd(adContainer, null, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The callback can arrive after the hosting activity is gone, in which case
                // nothing is touched.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }

                // Any earlier material is destroyed before the new one is kept, so at most one
                // fetched material is held at a time.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }

                // Only embedded materials can be turned into a ZhuitouAdModel; any other kind
                // returns here while the loading animation keeps running.
                if (!(material instanceof IEmbeddedMaterial)) {
                    return;
                }

                zhuitouMaterial = (IEmbeddedMaterial) material;
                ZhuitouAdModel adData = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);

                mZhuitouLoading.cancelAnimation();
                mZhuitouLoading.setVisibility(View.GONE);
                mAdContainerLayout.setVisibility(View.VISIBLE);
                // The local variable shadows the field, so the outer-class qualifier is needed to
                // store the model.
                RewardAdFailedZhuitouAdDialog.this.adData = adData;

                bindData();

            }

            @Override
            public void onFetchAdFailed() {
                mZhuitouLoading.cancelAnimation();
                // With nothing to show, the dialog closes itself, and dismiss also releases the
                // presenter.
                RewardAdFailedZhuitouAdDialog.this.dismiss();
            }

            @Override
            public void onAdClick() {
                // ignored
            }

            @Override
            public void onAdDisable() {
                // ignored
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    public void bindData() {
        Log.i("zhuitou", String.format("zhuitou ad model: %s", adData));
        if (adData == null) {
            return;
        }
        // The icon is drawn into adIv with rounded corners, passing 14 to GlideRoundTransform.
        Glide.with(getContext()).load(adData.iconUrl).transform(new GlideRoundTransform(getContext(), 14)).into(adIv);
        if (adData.isInstall) {
            adButtonIv.setImageResource(R.drawable.zhuitou_ad_button_install);
        } else {
            adButtonIv.setImageResource(R.drawable.zhuitou_ad_button_open);
            installHintView.setVisibility(View.INVISIBLE);
        }
        refreshRewardText();

        adAppNameTv.setText(adData.appName);
        if (adData.isInstall) {
            adDescTv.setText("安装应用后，请返回本页面领奖哦～");
        } else {
            adDescTv.setText("打开应用后，请返回本页面领奖哦～");
        }
        // 广告按钮使用广告本身点击
        adData.material.onImpressionForCallToAction(adButtonIv);
        // 代码添加扰动，用于提现券识别
        adButtonIv.setOnTouchListener(
                OnStatTouchListener.newInstance(46, getContext(), mCouponStatCallback, mCompositeSubscription));
        // Show event keyed by ad type, package, failed placement and SSP id; the click and close
        // events below use the same keys under other event names.
        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_zhuitou_ad_dialog_show");
        map.put("type", adData.isInstall ? "install" : "open");
        map.put("ad_package_name", adData.pkgName);
        map.put("tu", failedTu);
        map.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", map);
    }

    private void doGetCouponClick() {
        // Repeated touches are throttled by the shared fast-click check before any state changes.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // An open-type ad can only be acted on when its package is already on the device;
        // otherwise a toast names the app and no click is counted.
        if (!adData.isInstall && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName)) {
            ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
            return;
        }

        // Arms the return check in onResume and allows one fresh reward request for this click.
        mHasClick = true;
        mHasTriggerReward = false;

        // Hands the click to the ad material, which starts the install or open flow.
        adData.material.callToAction(adButtonIv);

        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_zhuitou_ad_dialog_click");
        map.put("type", adData.isInstall ? "install" : "open");
        map.put("ad_package_name", adData.pkgName);
        map.put("tu", failedTu);
        map.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", map);
    }

    private void refreshRewardText() {
        // Called from bindData and from config events; the checks cover events that arrive before
        // any ad model exists. Html.fromHtml lets the string resource carry markup around the
        // coupon count.
        if (adData == null || adTitleTv == null || getContext() == null) {
            return;
        }

        if (adData.isInstall) {
            adTitleTv.setText(Html.fromHtml(
                    getContext().getString(R.string.zhuitou_ad_reward_text_install, adData.getCouponNum())));
        } else {

            adTitleTv.setText(Html.fromHtml(
                    getContext().getString(R.string.zhuitou_ad_reward_text_open, adData.getCouponNum())));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus comes back, the reward check is posted through UiThreadExecutor instead
        // of being run inline.
        if (hasFocus) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            });
        }
    }

    public void onResume() {
        // Does nothing until the ad button has been clicked. For an install ad, the dialog closes
        // and hands over to ZhuiTouAdClickHintDialog only once the package is found; until then it
        // stays open and checks again on the next focus. For an open ad, the coupon is requested
        // straight away and the dialog closes.
        if (adData == null) {
            return;
        }
        if (mHasClick) {
            if (adData.isInstall) {
                boolean installed = false;
                try {
                    // Any exception from the package check counts as not installed.
                    installed = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
                } catch (Exception e) {
                }
                if (installed) {
                    // 重复打开，点击无效
                    adButtonIv.setEnabled(false);
                    if (getContext() != null && !isShowing) {
                        // The hint dialog posts the refresh event from its own dismiss listener,
                        // because this dialog is dismissed right after showing it.
                        isShowing = true;
                        final ZhuiTouAdClickHintDialog dlg = new ZhuiTouAdClickHintDialog(getContext(),
                                46, adData, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                RxBus.getIns().post(new ZhuitouRefreshEvent());
                            }
                        });
                        dlg.show();
                    }
                    dismiss();
                }
            } else {
                // 重复打开，点击无效
                adButtonIv.setEnabled(false);
                // The coupon count for open ads comes from ZhuitouUtil, chosen by the isForNaGa
                // result for this ad's material.
                rewardCoupon(46, ZhuitouUtil.getOpenRewardCouponNum(isForNaGa()), adData.pkgName);
                dismiss();
            }
        }
    }

    private boolean isForNaGa() {
        // Returns false when there is no model or material; otherwise it compares the material's
        // SSP id with the fixed value 118.
        if (null == adData || null == adData.material) {
            return false;
        }
        return 118 == adData.material.getZGSSPId();
    }

    @Override
    public void dismiss() {
        // Exceptions from super.dismiss are swallowed so that cleanup still runs. The material and
        // subscription fields are nulled after release, so a second call repeats only the
        // presenters' onDestroy calls.
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignored
        }
        if (adPresenter != null) {
            adPresenter.onDestroy();
        }
        if (zhuitouMaterial != null) {
            zhuitouMaterial.destroy();
            zhuitouMaterial = null;
        }
        if (preZhuitouPresenter != null) {
            preZhuitouPresenter.onDestroy();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Close dismisses first and then records its event. With no loaded ad, the type falls back
        // to open, the package to an empty string, and sspid is left out.
        if (view.getId() == R.id.close) {
            dismiss();
            Map<String, Object> map = new HashMap<>();
            map.put("event", "reward_ad_fetch_failed_zhuitou_ad_dialog_close");
            map.put("type", (adData != null && adData.isInstall) ? "install" : "open");
            map.put("ad_package_name", adData != null ? adData.pkgName : "");
            map.put("tu", failedTu);
            if (adData != null) {
                map.put("sspid", adData.sspid);
            }
            StatRecorder.record("path_direct_ad", map);
        }
    }

    private void rewardCoupon(final int tu, final int couponNum, String pkgName) {
        // Asks the server for couponNum coupons for placement tu, sending mCouponTag from the last
        // touch. The network check only shows a toast and does not return, and mHasTriggerReward
        // limits the request to one per click.
        if (getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        }

        if (mHasTriggerReward) {
            return;
        }
        mHasTriggerReward = true;

        ApiSevice.getInstance().getCoupon(tu, couponNum, mCouponTag, pkgName,
                new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override public void onNext(BaseResponse<CouponInfo> baseResponse) {
                // Null responses and non-success codes end in a toast. Code 20051 shows the
                // server's own message, and codes 20052 and 20062 also mark today's limit through
                // ZhuitouUtil.setTodayLimit.
                if (baseResponse == null) {
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "服务异常，请稍候重试～");
                    return;
                }

                if (baseResponse.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), baseResponse.errMsg);
                    return;
                }

                if (baseResponse.resultCode == 20052) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "今日获得提现券数量已达上限");
                    return;
                }

                if (baseResponse.resultCode == 20062) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "今日获得提现券数量已达大分类上限");
                    return;
                }

                // Success needs result code 2000 and a positive count. The success toast, refresh
                // event and benefit stat are skipped when the activity is no longer alive.
                if (baseResponse.resultCode == 2000 && baseResponse.result != null && baseResponse.result.count > 0) {
                    if (!ContextUtil.activityIsAlive(getContext())) {
                        return;
                    }
                    ZhuitouUtil.showToast(BaseUtil.getAppContext(), adData.isInstall ? "安装成功" : "打开成功", couponNum);
                    RxBus.getIns().post(new ZhuitouRefreshEvent());
                    recordGetReward(couponNum);
                } else {
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "服务异常，请稍候重试～");
                }
            }

            @Override public void onError(Throwable e) {
                // Transport errors show a generic network toast and print the stack trace.
                ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
            }
        });
    }

    private void recordGetReward(int couponNum) {
        // Records the benefit stat only when a model exists; the map is sized for its six entries.
        if (adData != null) {
            Map<String, Object> params = new HashMap<>(6);
            params.put("event", "direct_ad_get_benefit");
            params.put("reward_type", "coupon");
            params.put("reward_num", couponNum);
            params.put("ad_type", adData.isInstall ? "install" : "open");
            params.put("ad_package_name", adData.pkgName);
            params.put("sspid", adData.sspid);
            StatRecorder.record("path_direct_ad", params);
        }
    }
}
