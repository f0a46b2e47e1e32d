/*
 * Shows one embedded "zhuitou" ad in the coupon center and grants withdrawal coupons once the user
 * has installed or opened the advertised app and come back. refresh starts requestZhuitouAd, whose
 * fetch callback builds a ZhuitouAdModel and passes it to bindData to fill the views and wire the
 * button. A touch accepted by OnStatTouchListener reaches doGetCouponClick through
 * mCouponStatCallback, which sets mHasClick and launches the ad's action. On return, onResume
 * either shows a hint dialog for install ads or calls rewardCoupon for open ads. The flags
 * mHasClick, mHasTriggerReward and isShowing, plus mCouponTag, are shared across these steps.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.dialog.ZhuiTouAdClickHintDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CouponCenterZhuitouAdFragment extends BaseFragment {

    private ImageView adIv;
    private TextView adTitleTv;
    private TextView adDescTv;
    private TextView adButtonTv;
    private TextView couponNumTv;
    private AdContainer adContainer;
    /**
     * Created lazily in requestZhuitouAd and reused by later refreshes; onDestroyView destroys and
     * nulls it, so the next request builds a new one.
     */
    private EmbededAdPresenter adPresenter;

    /**
     * Last fetched material, kept so the previous one can be destroyed before it is replaced, and
     * again when the view is destroyed.
     */
    private IEmbeddedMaterial zhuitouMaterial;

    private ZhuitouAdModel adData;
    /**
     * Set by doGetCouponClick; onResume acts only while it is true, so coming back to the page
     * without a click does nothing.
     */
    private boolean mHasClick = false;
    /**
     * Created eagerly, but onDestroyView clears and nulls it, which is why onViewCreated recreates
     * it when null.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Tag passed in by the touch-stat callback and later sent with the coupon request.
     */
    private int mCouponTag;

    /**
     * Given to OnStatTouchListener in bindData; when a touch is accepted it stores the tag and
     * then runs the click handling.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }
    };

    /**
     * Keeps a second hint dialog from opening while one is shown; the dialog's dismiss listener
     * resets it.
     */
    private boolean isShowing = false;
    private OnZhuiTouFragmentListener mListener;

    /**
     * Limits a click to one coupon request: rewardCoupon sets it before calling the API, and
     * doGetCouponClick clears it on each new click.
     */
    private boolean mHasTriggerReward = false;

    /**
     * Lets the host react each time bindData shows an ad.
     */
    public interface OnZhuiTouFragmentListener {
        void onZhuiTouAdShow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_coupon_center_zhuitou_ad, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adContainer = view.findViewById(com.daltedex.business.R.id.ad_container);
        adIv = view.findViewById(R.id.ad_img);
        adTitleTv = view.findViewById(R.id.ad_title);
        adButtonTv = view.findViewById(R.id.ad_button);
        adDescTv = view.findViewById(R.id.ad_desc);
        couponNumTv = view.findViewById(R.id.coupon_num);

        // A view recreated on the same fragment instance finds this null after onDestroyView, so a
        // fresh container is needed before subscribing.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // When the coupon config changes, the title and count are rewritten; refreshRewardText
        // returns early until an ad has been bound.
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouCouponConfigUpdateEvent.class).subscribe(new Action1<ZhuitouCouponConfigUpdateEvent>() {
            @Override
            public void call(ZhuitouCouponConfigUpdateEvent event) {
                Log.i("zhuitou", String.format("coupon center ZhuitouCouponConfigUpdateEvent %s, %s", ZhuitouUtil.getInstallRewardCouponNum(false), ZhuitouUtil.getOpenRewardCouponNum(false)));
                refreshRewardText();
            }
        }));

    }

    public void setFragmentListener(OnZhuiTouFragmentListener listener) {
        mListener = listener;
    }


    /**
     * Returns without effect when detached or given null. Otherwise it notifies the listener and
     * re-enables the button, which onResume may have disabled after an earlier click. It then
     * loads the icon, sets the texts, wires the touch handling and records a show stat.
     */
    public void bindData(ZhuitouAdModel data) {
        Log.i("zhuitou", String.format("zhuitou ad model: %s", data));
        if (getContext() == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (mListener != null) {
            mListener.onZhuiTouAdShow();
        }
        adContainer.setVisibility(View.VISIBLE);
        adButtonTv.setEnabled(true);
        adData = data;
        // Corner radius 10 for the icon.
        GlideRoundTransform tran = new GlideRoundTransform(getContext(), 10);
        Glide.with(getContext()).load(adData.iconUrl).transform(tran).into(adIv);
        refreshRewardText();
        if (data.isInstall) {
            adDescTv.setText("安装应用后，请返回本页面领奖哦～");
        } else {
            adDescTv.setText("打开应用后，请返回本页面领奖哦～");
        }
        // Registers the impression on the button. The touch listener gets scene 45 when isForNaGa
        // is true and 40 otherwise, and reports accepted touches through mCouponStatCallback.
        adData.material.onImpressionForCallToAction(adButtonTv);
        adButtonTv.setOnTouchListener(OnStatTouchListener.newInstance(isForNaGa() ? 45 : 40, this.getContext(),
                mCouponStatCallback, mCompositeSubscription));

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("event", "coupon_center_direct_ad_show");
        valueMap.put("type", data.isInstall ? "install" : "open");
        valueMap.put("ad_package_name", data.pkgName);
        valueMap.put("sspid", data.sspid);
        StatRecorder.record("path_direct_ad", valueMap);
    }

    /**
     * Open-type ads need the app to be installed already; otherwise a toast names the app and
     * nothing is recorded. The flags are set before callToAction so that onResume reads them when
     * the user returns.
     */
    private void doGetCouponClick() {
        // Repeated fast taps are dropped before any state changes.
        if (ClickUtils.isFastClick()) return;
        if (!adData.isInstall && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName)) {
            ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
            return;
        }
        mHasClick = true;

        // 重置发放奖励的标志位
        mHasTriggerReward = false;

        adData.material.callToAction(adButtonTv);

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("event", "coupon_center_direct_ad_click");
        valueMap.put("type", adData.isInstall ? "install" : "open");
        valueMap.put("ad_package_name", adData.pkgName);
        valueMap.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", valueMap);
    }

    /**
     * Both branches read the same count from the model; only the verb differs. For a count of 5
     * the badge reads "5+". The early return covers event-bus calls that arrive before bindData or
     * after the view is gone.
     */
    private void refreshRewardText() {
        if (adData == null || adTitleTv == null || getContext() == null) {
            return;
        }
        if (adData.isInstall) {
            int rewardNum = adData.getCouponNum();
            adTitleTv.setText(String.format("安装立即领%s枚提现券", rewardNum));
            couponNumTv.setText(String.format("%s+", rewardNum));
        } else {
            int rewardNum = adData.getCouponNum();
            adTitleTv.setText(String.format("打开立即领%s枚提现券", rewardNum));
            couponNumTv.setText(String.format("%s+", rewardNum));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For install ads whose package is now present, the button is disabled and the hint dialog
        // is shown once. mHasClick is cleared so later resumes don't reopen it, and dismissal
        // posts ZhuitouRefreshEvent. For open ads the reward is requested straight away with the
        // count from getOpenRewardCouponNum.
        if (mHasClick) {
            boolean isForNaGa = isForNaGa();
            if (adData.isInstall) {
                boolean isPackageInstalled = false;
                // A failing package check counts as not installed.
                try {
                    isPackageInstalled = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
                } catch (Exception ignore) {

                }
                if (isPackageInstalled) {
                    adButtonTv.setEnabled(false);
                    if (getContext() != null) {
                        if (!isShowing) {
                            isShowing = true;
                            mHasClick = false;
                            new ZhuiTouAdClickHintDialog(getContext(), isForNaGa ? 45 : 40, adData, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    CouponCenterZhuitouAdFragment.this.isShowing = false;
                                    RxBus.getIns().post(new ZhuitouRefreshEvent());
                                }
                            }).show();
                        }
                    }
                } else {
                    // mHasClick stays true here, so a later resume after installing still shows
                    // the dialog while a new ad is requested.
                    refresh();
                }
            } else {
                adButtonTv.setEnabled(false);
                // mHasClick is cleared only in the API callbacks; until the next click,
                // mHasTriggerReward blocks repeat requests on further resumes.
                rewardCoupon(isForNaGa ? 45 : 40, ZhuitouUtil.getOpenRewardCouponNum(isForNaGa), false, adData.pkgName);
            }
        }
    }

    /**
     * Requests an ad only when Controller.isZhuiTouAd() is true; otherwise the current view is
     * left as is.
     */
    public void refresh() {
        if (Controller.isZhuiTouAd()) {
            requestZhuitouAd();
        }
    }

    /**
     * Marks a CouponCenterActivity host for refresh; with any other host activity it does nothing.
     */
    private void setNeedRefresh() {
        Activity activity = getActivity();
        if (activity instanceof CouponCenterActivity) {
            ((CouponCenterActivity) activity).setNeedRefresh(true);
        }
    }

    /**
     * True only when the material's SSP id equals 118; false when no ad or material is bound. The
     * result selects scene 45 instead of 40.
     */
    private boolean isForNaGa() {
        if (adData == null || adData.material == null) {
            return false;
        }
        return 118 == adData.material.getZGSSPId();
    }

    /**
     * The daily limit is set by rewardCoupon on result codes 20052 and 20062, after which no
     * further ads are fetched.
     */
    private void requestZhuitouAd() {
        // 今日已达上限，不再请求追投广告
        if (ZhuitouUtil.isTodayLimit()) {
            Log.i("zhuitou", "today limit, do not request zhuitou ad");
            return;
        }
        if (adPresenter == null) {
            adPresenter = new EmbededAdPresenter(AdsConstant.AD_ZHUITOU_COUPON_CENTER_TU);
        }
        adPresenter.showEmbededAd(adContainer, null, new IAdListener() {

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // Results that arrive after the activity is gone are ignored.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // The previous material is destroyed before the new one is stored, so only one is
                // held at a time.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }
                if (material instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) material;
                    ZhuitouAdModel zhuitouAdModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                    // 针对一些崩溃进行防护
                    try {
                        bindData(zhuitouAdModel);
                    } catch (Exception exception) {
                        Log.i("zhuitou", "bindData crash: " + exception.getMessage());
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the whole ad area instead of leaving stale content.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the presenter, the material and the event subscriptions; nulling them lets
     * onViewCreated and requestZhuitouAd rebuild them for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adPresenter != null) {
            adPresenter.onDestroy();
            adPresenter = null;
        }
        if (zhuitouMaterial != null) {
            zhuitouMaterial.destroy();
            zhuitouMaterial = null;
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    /**
     * Does nothing when detached, or when a request has already been sent for the current click.
     */
    private void rewardCoupon(final int scene, final int couponNum, final boolean isInstall, final String pkgName) {
        if (getContext() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
        }

        if (mHasTriggerReward) {
            return;
        }

        mHasTriggerReward = true;

        // Sends the scene, count, stored tag and package. Both callbacks post ZhuitouRefreshEvent
        // and clear mHasClick.
        ApiSevice.getInstance().getCoupon(scene, couponNum, mCouponTag, pkgName, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {

            @Override
            public void onNext(BaseResponse<CouponInfo> couponInfoBaseResponse) {
                RxBus.getIns().post(new ZhuitouRefreshEvent());
                mHasClick = false;
                Context context = BaseUtil.getAppContext();
                if (couponInfoBaseResponse == null) {
                    ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～");
                    return;
                }
                // 20051 shows the server's message. 20052 and 20062 set the daily limit before
                // showing their toast. A reward counts only for code 2000 with a non-null result
                // whose count is above zero.
                if (couponInfoBaseResponse.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(context, couponInfoBaseResponse.errMsg);
                    return;
                }
                if (couponInfoBaseResponse.resultCode == 20052) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(context, "今日获得提现券数量已达上限");
                    return;
                }
                if (couponInfoBaseResponse.resultCode == 20062) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(context, "今日获得提现券数量已达大分类上限");
                    return;
                }
                if (couponInfoBaseResponse.resultCode == 2000 &&
                        couponInfoBaseResponse.result != null &&
                        couponInfoBaseResponse.result.count > 0) {
                    // onResume passes false for isInstall, so the open-success label is used on
                    // that path.
                    ZhuitouUtil.showToast(context, isInstall ? "安装成功" : "打开成功", couponNum);
                    recordGetReward(couponNum);
                } else {
                    ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                RxBus.getIns().post(new ZhuitouRefreshEvent());
                ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
                mHasClick = false;
                if (adButtonTv != null) {
                    adButtonTv.setEnabled(true);
                }
            }

        });
    }


    /**
     * Records only while an ad is bound, using the count that was granted.
     */
    private void recordGetReward(int rewardNum) {
        if (adData != null) {
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put("event", "direct_ad_get_benefit");
            valueMap.put("reward_type", "coupon");
            valueMap.put("reward_num", rewardNum);
            valueMap.put("ad_type", adData.isInstall ? "install" : "open");
            valueMap.put("ad_package_name", adData.pkgName);
            valueMap.put("sspid", adData.sspid);
            StatRecorder.record("path_direct_ad", valueMap);
        }
    }
}
