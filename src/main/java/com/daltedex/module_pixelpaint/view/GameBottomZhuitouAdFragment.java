/*
 * Shows a card at the bottom of a game screen that offers coupons for installing or opening an
 * advertised app, and falls back to a stream ad view when no card can be shown. refresh() fetches
 * an embedded ad through the presenter, and onFetchAdSuccess turns the material into a model that
 * bindData puts on the card. A touch on the card runs doGetCouponClick, which launches the ad and
 * sets mHasClick. onResume then shows a hint dialog for install ads or asks the server for coupons
 * for open ads. Limits, failures and dismissals end in onStreamAdShow, which also starts a
 * periodic timer that calls refresh again. Bus events, the timer and coupon requests all share
 * mCompositeSubscription, which onDestroyView clears.
 */
package com.daltedex.module_pixelpaint.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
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
import com.daltedex.module_pixelpaint.dialog.ZhuiTouAdClickHintDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.module_pixelpaint.view.widget.intro.IntroManager;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GameBottomZhuitouAdFragment extends BaseFragment {

    private AdContainer adContainer;
    private ImageView adIv;
    private TextView adTitleTv;
    private TextView adDescTv;
    /**
     * Holds the same model as mAdModel once bindData has run; the click, resume and reward paths
     * read this one.
     */
    private ZhuitouAdModel adData;
    private ImageView closeIv;
    private EmbededAdPresenter adPresenter;
    /**
     * Set after a card click launches the ad; onResume acts only while it is true. It is cleared
     * when the hint dialog opens or a coupon response or error arrives.
     */
    private boolean mHasClick = false;
    /**
     * The material now bound to the card; it is destroyed before a new one replaces it and in
     * onDestroyView.
     */
    private IEmbeddedMaterial zhuitouMaterial;
    /**
     * While true, refresh returns early, so timer ticks and bus refreshes leave the card hidden.
     */
    private boolean mClosed = false;
    /**
     * The presenter is built once with the value this field holds at that moment, so setMode must
     * run before the first refresh to change the ad slot.
     */
    private int mTu = Constants.AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_CASH;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ZhuitouAdModel mAdModel;
    /**
     * OnStatTouchListener calls this with a tag; the tag is kept for the coupon request, and the
     * click is then handled.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int tag) {
            mCouponTag = tag;
            doGetCouponClick();
        }
    };
    private int mCouponTag;
    /**
     * Stops onResume from opening a second hint dialog while one is still on screen.
     */
    private boolean isShowing = false;

    private StreamAdView mStreamAdView;
    /**
     * Reset on each card click and set just before the coupon request, so several resumes after
     * one click send only one request.
     */
    private boolean mHasTriggerReward = false;
    private boolean mIsFromCouponCenter = false;
    private boolean isPuzzle = false;
    /**
     * Makes sure only one interval timer is ever started for this fragment.
     */
    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_bottom_zhuitou_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.ad_container);
        adIv = view.findViewById(R.id.ad_img);
        adTitleTv = view.findViewById(R.id.ad_title);
        adDescTv = view.findViewById(R.id.ad_desc);
        closeIv = view.findViewById(R.id.close);
        mStreamAdView = view.findViewById(R.id.stream_ad_view);
        // The stream view starts enabled; the timer skips its ticks whenever this view reports
        // disabled.
        mStreamAdView.setEnable(true);
        // A coupon config update only redraws the reward count in the title; it does not fetch a
        // new ad.
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouCouponConfigUpdateEvent.class).subscribe(new Action1<ZhuitouCouponConfigUpdateEvent>() {
            @Override
            public void call(ZhuitouCouponConfigUpdateEvent event) {
                TLog.i("zhuitou", String.format("game bottom ZhuitouCouponConfigUpdateEvent %s, %s", ZhuitouUtil.getInstallRewardCouponNum(false), ZhuitouUtil.getOpenRewardCouponNum(false)));
                refreshRewardText();
            }
        }));
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouRefreshEvent.class).subscribe(new Action1<ZhuitouRefreshEvent>() {
            @Override
            public void call(ZhuitouRefreshEvent event) {
                // A bus refresh may arrive after the activity has finished, so it is dropped
                // unless the activity is alive.
                if (ContextUtil.activityIsAlive(getContext())) {
                    refresh();
                }
            }
        }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fetch waits until the activity exists, because refresh checks the activity
        // type for the puzzle intro gate.
        refresh();
    }

    public void bindData(ZhuitouAdModel adModel) {
        TLog.i("zhuitou", String.format("zhuitou ad model: %s", adModel));
        // Nothing is bound when the fragment is detached or the model is null; the previous card
        // state stays as it was.
        if (getContext() == null) {
            return;
        }
        if (adModel == null) {
            return;
        }
        this.mAdModel = adModel;
        // The card takes the place of the stream ad, so the stream view is hidden before the card
        // is shown.
        hideStreamAd();
        adContainer.setVisibility(View.VISIBLE);
        adContainer.setEnabled(true);
        adData = adModel;
        // The icon is drawn with corners rounded by 10 through the round transform.
        Glide.with(getContext()).load(adModel.iconUrl).transform(new GlideRoundTransform(getContext(), 10)).into(adIv);
        closeIv.setOnClickListener(v -> {
            // Fast repeated taps on the close icon are ignored.
            if (ClickUtils.isFastClick()) {
                return;
            }
            Map<String, Object> args = new HashMap<>();
            args.put("event", "game_bottom_zhuitou_ad_close");
            args.put("type", adModel.isInstall ? "install" : "open");
            args.put("ad_package_name", adModel.pkgName);
            args.put("sspid", adModel.sspid);
            args.put("game", getGameName());
            args.put("source", getSource());
            StatRecorder.record("path_direct_ad", args);
            // The closed flag keeps this card hidden for later refreshes until setEnable(true)
            // clears it.
            mClosed = true;
            adContainer.setVisibility(View.GONE);
        });
        refreshRewardText();
        if (adModel.isInstall) {
            adDescTv.setText("安装成功后，请返回本页领取奖励哦～");
        } else {
            adDescTv.setText("打开应用后，请返回本页领取奖励哦～");
        }
        // The impression is reported on the container before the touch listener is attached, so
        // the card can be clicked only after it has been reported.
        adData.material.onImpressionForCallToAction(adContainer);
        // The listener reports touches and, when it succeeds, calls mCouponStatCallback, which
        // leads to doGetCouponClick.
        adContainer.setOnTouchListener(OnStatTouchListener.newInstance(47, getContext(), mCouponStatCallback, mCompositeSubscription));
        Map<String, Object> args = new HashMap<>();
        args.put("event", "game_bottom_zhuitou_ad_show");
        args.put("type", adModel.isInstall ? "install" : "open");
        args.put("ad_package_name", adModel.pkgName);
        args.put("sspid", adModel.sspid);
        args.put("game", getGameName());
        args.put("source", getSource());
        StatRecorder.record("path_direct_ad", args);
    }

    private void doGetCouponClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Install ads always go ahead. Open ads go ahead only if the package is already on the
        // device; otherwise a toast names the missing app and no click state is set.
        if (adData.isInstall || ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName)) {
            mHasClick = true;
            mHasTriggerReward = false;
            // This launches the ad's action. The result is checked in onResume when the user comes
            // back.
            adData.material.callToAction(adContainer);
            Map<String, Object> args = new HashMap<>();
            args.put("event", "game_bottom_zhuitou_ad_click");
            args.put("type", adData.isInstall ? "install" : "open");
            args.put("ad_package_name", adData.pkgName);
            args.put("sspid", adData.sspid);
            args.put("game", getGameName());
            args.put("source", getSource());
            StatRecorder.record("path_direct_ad", args);
        } else {
            ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
        }
    }

    private void refreshRewardText() {
        // This runs from a bus event, which may come before bindData has set a model or after the
        // view is gone, so it returns quietly then.
        if (mAdModel == null || adTitleTv == null || getContext() == null) {
            return;
        }
        if (mAdModel.isInstall) {
            // The coupon count is formatted into the string resource, and the result is read as
            // HTML, so markup in the resource is styled.
            adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_install_v2, mAdModel.getCouponNum())));
        } else {
            adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_open_v2, mAdModel.getCouponNum())));
        }
    }

    private String getGameName() {
        if (getActivity() instanceof PuzzleActivity) {
            return "puzzle";
        } else {
            return "idiomhero";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For install ads nothing happens until the package is found on the device. mHasClick then
        // stays true, so the check runs again on every later resume.
        if (mHasClick) {
            boolean forNaGa = isForNaGa();
            if (adData.isInstall) {
                boolean hasAppInstalled = false;
                // Any error while checking the package counts as not installed.
                try {
                    hasAppInstalled = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
                } catch (Exception e) {
                }
                if (hasAppInstalled) {
                    // The card is disabled at once, so the user cannot click it again while the
                    // reward is pending.
                    adContainer.setEnabled(false);
                    if (getContext() != null && !isShowing) {
                        isShowing = true;
                        mHasClick = false;
                        // Closing the dialog hides the card and moves to the stream ad. The card's
                        // own reward flow ends here and does not call rewardCoupon.
                        new ZhuiTouAdClickHintDialog(getContext(), 47, adData, dialog -> {
                            isShowing = false;
                            adContainer.setVisibility(View.GONE);
                            onStreamAdShow();
                        }).show();
                    }
                }
            } else {
                adContainer.setEnabled(false);
                // Open ads are rewarded right away on return, using the open coupon count for this
                // material's SSP.
                rewardCoupon(47, ZhuitouUtil.getOpenRewardCouponNum(forNaGa), adData.pkgName);
            }
        }
    }

    public void setEnable(boolean enable) {
        mClosed = !enable;
    }

    public void refresh() {
        // In the puzzle game, nothing is fetched until the puzzle intro has finished.
        if (getActivity() instanceof PuzzleActivity && !IntroManager.getInst().isPuzzleIntroWorked()) {
            return;
        }
        if (mClosed) {
            return;
        }
        // When the card is not allowed, the stream ad is tried instead, and that also starts the
        // refresh timer.
        if (ZhuitouUtil.canShowZhuiTouAd()) {
            requestZhuitouAd();
        } else {
            onStreamAdShow();
        }
    }

    // SSP id 118 marks a NaGa material
    private boolean isForNaGa() {
        return adData != null && adData.material != null && 118 == adData.material.getZGSSPId();
    }

    private void requestZhuitouAd() {
        // The daily limit flag is set by the limit result codes in rewardCoupon. Once it is set,
        // every refresh goes straight to the stream ad.
        if (ZhuitouUtil.isTodayLimit()) {
            TLog.i("zhuitou", "today limit, do not request zhuitou ad");
            onStreamAdShow();
            return;
        }
        if (adPresenter == null) {
            adPresenter = new EmbededAdPresenter(mTu);
        }
        adPresenter.showEmbededAd(adContainer, null, new IAdListener() {
            @Override
            public void onAdDisable() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // A result that arrives after the activity is gone is dropped without binding.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }

                // The old material is destroyed before the new one is stored, so only one is held
                // at a time.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }

                // Materials that are not embedded are ignored, and the card keeps its current
                // state.
                if (material instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) material;
                    ZhuitouAdModel adModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                    try {
                        // A failure while binding is logged and does not reach the ad presenter.
                        bindData(adModel);
                    } catch (Exception e) {
                        TLog.i("zhuitou", "bindData crash: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                adContainer.setVisibility(View.GONE);
                // After a failed fetch the card is hidden at once, and the stream ad is shown one
                // second later.
                adContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onStreamAdShow();
                    }
                }, 1000l);
            }

            @Override
            public void onAdClick() {

            }
        });
    }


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
        if (mStreamAdView != null) {
            mStreamAdView.onDestroy();
        }
        if (mCompositeSubscription != null) {
            // clear unsubscribes the bus listeners, the timer and any pending coupon request, but
            // the composite can still be used if the view is created again.
            mCompositeSubscription.clear();
        }
    }

    private void rewardCoupon(int tu, int couponNum, String pkg) {
        if (getContext() == null) {
            return;
        }
        // With no network a toast is shown and the view moves to the stream ad. The method still
        // goes on to the reward guard below.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            adContainer.setVisibility(View.GONE);
            onStreamAdShow();
        }
        if (mHasTriggerReward) {
            return;
        }
        mHasTriggerReward = true;
        // mCouponTag from the last touch callback is sent with the ad slot, coupon count and
        // package.
        Subscription subscription = ApiSevice.getInstance().getCoupon(tu, couponNum, mCouponTag, pkg, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> couponInfoBaseResponse) {
                mHasClick = false;
                adContainer.setEnabled(true);
                if (getContext() == null) {
                    return;
                }
                if (couponInfoBaseResponse == null) {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                } else {
                    // For this code the server's own error message is shown to the user.
                    if (couponInfoBaseResponse.resultCode == 20051) {
                        ToastUtil.showMessageInCenter(getContext(), couponInfoBaseResponse.errMsg);
                    } else if (couponInfoBaseResponse.resultCode == 20052) {
                        // Both daily limit codes set the local limit flag, hide the card and move
                        // to the stream ad.
                        ZhuitouUtil.setTodayLimit();
                        ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
                        adContainer.setVisibility(View.GONE);
                        onStreamAdShow();
                    } else if (couponInfoBaseResponse.resultCode == 20062) {
                        ZhuitouUtil.setTodayLimit();
                        ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
                        adContainer.setVisibility(View.GONE);
                        onStreamAdShow();
                    } else if (couponInfoBaseResponse.resultCode == 2000 && couponInfoBaseResponse.result != null && couponInfoBaseResponse.result.count > 0) {
                        if (adData != null) {
                            // Install or open is worked out by comparing counts. Since onResume
                            // passes the open count, the install label shows only when the open
                            // and install counts are equal, for example both 2.
                            boolean isInstall = (couponNum == ZhuitouUtil.getInstallRewardCouponNum(isForNaGa()));
                            ZhuitouUtil.showToast(getContext(), isInstall ? "安装成功" : "打开成功", couponNum);
                            adContainer.setVisibility(View.GONE);
                            onStreamAdShow();
                        }
                        // Called even when adData is null; recordGetReward then records nothing.
                        recordGetReward(couponNum);
                    } else {
                        ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
                // mHasTriggerReward stays set here, so a new card click is needed before another
                // coupon request can be sent.
                mHasClick = false;
                adContainer.setEnabled(true);
            }
        });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Maps the two flags to one of four ad slots, for example a puzzle game opened from the coupon
     * center uses the puzzle coupon slot.
     */
    public void setMode(boolean isPuzzle, boolean isFromCouponCenter) {
        mIsFromCouponCenter = isFromCouponCenter;
        this.isPuzzle = isPuzzle;
        if (isPuzzle) {
            if (isFromCouponCenter) {
                mTu = Constants.AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_COUPON;
            } else {
                mTu = Constants.AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_CASH;
            }
        } else {
            if (isFromCouponCenter) {
                mTu = Constants.AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_COUPON;
            } else {
                mTu = Constants.AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_CASH;
            }
        }
    }

    private void recordGetReward(int couponNum) {
        if (adData != null) {
            Map<String, Object> args = new HashMap<>();
            args.put("event", "direct_ad_get_benefit");
            args.put("reward_type", "coupon");
            args.put("reward_num", couponNum);
            args.put("ad_type", adData.isInstall ? "install" : "open");
            args.put("ad_package_name", adData.pkgName);
            args.put("sspid", adData.sspid);
            args.put("source", getSource());
            StatRecorder.record("path_direct_ad", args);
        }
    }

    private void initStreamAdInterval() {
        if (isInit) {
            return;
        }
        isInit = true;
        // The configured interval in seconds is used both as the first delay and as the period,
        // for example 30 gives ticks at 30, 60, 90 seconds.
        long interval = ZhuitouUtil.getBottomStreamAdIntervalTime();
        // Ticks are produced on a background scheduler but handled on the main thread, because
        // refresh touches views.
        Subscription intervalSubscription = Observable.interval(interval, interval, TimeUnit.SECONDS)
                .subscribeOn(BackgroundExecutor.intervalFg()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mStreamAdView != null && !mStreamAdView.getEnable()) {
                            return;
                        }
                        // Each tick re-runs the full refresh, which can fetch a new card or show
                        // the stream ad again.
                        refresh();
                    }
                });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(intervalSubscription);
        }
    }

    private void hideStreamAd() {
        if (mStreamAdView != null) {
            mStreamAdView.setVisibility(View.GONE);
        }
    }

    private void onStreamAdShow() {
        boolean canShow;
        // Each game has its own allowance check for the stream ad.
        if (isPuzzle) {
            canShow = ZhuitouUtil.canShowPuzzleBottomStreamAd();
        } else {
            canShow = ZhuitouUtil.canShowIdiomBottomStreamAd();
        }
        if (canShow) {
            if (mStreamAdView != null) {
                // The stream view gets the same game and source mode as this fragment before it
                // loads its ad.
                mStreamAdView.setMode(isPuzzle, mIsFromCouponCenter);
                mStreamAdView.showAd();
            }
        }
        // The timer starts here even when the stream ad may not show, so the card is tried again
        // later.
        initStreamAdInterval();
    }

    private String getSource() {
        // Used as the source field in every event recorded by this fragment.
        if (mIsFromCouponCenter) {
            return "coupon_center";
        } else {
            return "homepage";
        }
    }
}
