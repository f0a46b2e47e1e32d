/*
 * Shows the top of the game-center page: the user's avatar, their cash balance, a red dot driven
 * by a preference flag, and at most one embedded zhuitou ad offering a coupon. Each resume either
 * fetches a fresh ad through EmbededAdPresenter or, when the user fired the ad's call-to-action
 * before leaving, settles that click. For install ads it checks whether the package is now
 * present. For open ads it asks the server for the coupon at once. The click flags, the current
 * material and its ZhuitouAdModel are shared by onResume, the ad callbacks and the coupon request.
 * bindData writes to views found in onViewCreated, so it must run after it.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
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
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.DebugActivity;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.personal.PersonalCenterActivity;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.smartdialer.utils.PropertyExchangeUtil;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class InspireHeadFragment extends Fragment {
    private TextView mCashTv;
    private TextView mCoinTv;
    private TextView mChipTv;
    private View mRedDot;
    private ImageView mHeadIv;

    private UserProfile mUserProfile;

    /**
     * Set when a call-to-action fires and read in onResume to tell a return from the ad apart from
     * an ordinary resume; cleared once that return is handled or the coupon request answers.
     */
    private boolean mHasClick = false;

    /**
     * Holds the RxBus subscription and is also passed to the ad's touch listener; onDestroyView
     * clears and nulls it, and onViewCreated makes a new one.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private EmbededAdPresenter adPresenter;
    private AdContainer adContainer;
    private LinearLayout llAd;
    private ImageView ivAdIcon;
    private TextView tvCouponNum;
    private TextView tvAdType;

    /**
     * Built from each embedded material in onFetchAdSuccess; a failed fetch does not reset it, so
     * the last loaded model is what onResume and doGetCouponClick read.
     */
    private ZhuitouAdModel zhuitouAdModel;

    /**
     * Stops a second hint dialog from opening while one is up; reset in the dialog's callback.
     */
    private boolean isShowing = false;
    /**
     * Tag delivered by the touch listener's onSuc and sent with the coupon request.
     */
    private int mCouponTag;

    /**
     * Current embedded material; destroyed before a replacement is stored and again in
     * onDestroyView.
     */
    private IEmbeddedMaterial zhuitouMaterial;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_inspire_home_head, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRedDot = view.findViewById(R.id.red_dot);
        // mRedDot is looked up just before this call; initView renders the dot again after finding
        // the other views.
        renderDot();
        initView(view);

        // Null after an earlier onDestroyView, so a recreated view gets a fresh container.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Each ZhuitouCouponConfigUpdateEvent on the bus rewrites the reward label; the
        // subscription lasts until onDestroyView clears it.
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouCouponConfigUpdateEvent.class)
                .subscribe(new Action1<ZhuitouCouponConfigUpdateEvent>() {
                    @Override
                    public void call(ZhuitouCouponConfigUpdateEvent zhuitouCouponConfigUpdateEvent) {
                        Log.i("zhuitou", String.format("home head ZhuitouCouponConfigUpdateEvent %s, %s",
                                ZhuitouUtil.getInstallRewardCouponNum(false),
                                ZhuitouUtil.getOpenRewardCouponNum(false)));
                        refreshRewardText();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so a change to the preference made while away is reflected.
        renderDot();

        // A click is pending and a model exists, so the reward path depends on the ad type; any
        // other resume just fetches a new ad.
        if (mHasClick && zhuitouAdModel != null) {
            boolean isInstalled = false;
            boolean isForNaGa = isForNaGa();
            if (zhuitouAdModel.isInstall) { // 安装类
                // Any exception from the package check counts as not installed.
                try {
                    isInstalled = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), zhuitouAdModel.pkgName);
                } catch (Exception exception) {
                    isInstalled = false;
                }

                if (isInstalled) {
                    // The row stays disabled until a newly fetched ad re-enables it, so it cannot
                    // be tapped again meanwhile.
                    llAd.setEnabled(false);
                    // mHasClick is cleared only when the dialog actually opens; with no context or
                    // a dialog already showing, the flag stays set and a later resume tries again.
                    if (getContext() != null && !isShowing) {
                        isShowing = true;
                        mHasClick = false;
                        new ZhuiTouAdClickHintDialog(getContext(), 50, zhuitouAdModel, dialog -> {
                            isShowing = false;
                            requestZhuitouAd();
                        }).show();
                    }
                } else {
                    // Package still missing: the click is dropped and a new ad replaces this one.
                    mHasClick = false;
                    requestZhuitouAd();
                }
            } else { // 打开类
                llAd.setEnabled(false);
                // Open ads are rewarded on return with no further check; the mHasTriggerReward
                // guard in rewardCoupon stops a second request for the same click.
                rewardCoupon(ZhuitouUtil.getOpenRewardCouponNum(isForNaGa));
            }
        } else {
            requestZhuitouAd();
        }
    }

    public void bindData(UserProfile userProfile) {
        this.mUserProfile = userProfile;

        // Values above 10000 show a fixed capped label instead of the formatted amount.
        if (userProfile.cash > 10000) {
            mCashTv.setText("100元+");
        } else {
            mCashTv.setText(String.format("%s元",
                    PropertyExchangeUtil.formatCashCount(userProfile.cash)));
        }
        // The avatar loads with a placeholder, full disk caching and a round transform of 360.
        Glide.with(getContext()).load(userProfile.profilePic)
                .placeholder(R.drawable.icon_default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(getContext(), 360))
                .into(mHeadIv);
    }

    private void initView(View view) {
        mHeadIv = view.findViewById(R.id.iv_head);
        // Records the tap with login state 1 or 0, then opens the personal center with the bound
        // profile, or one rebuilt from local storage if bindData has not run.
        mHeadIv.setOnClickListener((View v) -> {
            Map<String, Object> m = new HashMap<>();
            m.put("event", "personal_click");
            m.put("state", AccountUtil.isLogged() ? 1 : 0);
            StatRecorder.record("path_game_center", m);

            PersonalCenterActivity.start(getContext(), getUserProfile(), "gamecenter");
        });
        // The long-press shortcut to the debug screen is wired only in QA or dev builds.
        if (DaltedexUtils.isQaOrDev()) {
            mHeadIv.setOnLongClickListener((View v) -> {
                DebugActivity.start(getContext());
                return true;
            });
        }

        mCashTv = view.findViewById(R.id.cash_tv);
        view.findViewById(R.id.cash_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that FastClickUtils reports as a fast double click is ignored, so a double
                // tap starts only one withdraw screen.
                if (FastClickUtils.getInstance().isFastDoubleClick()) {
                    return;
                }

                Map<String, Object> m = new HashMap<>();
                m.put("event", "personal_bonus_click");
                m.put("personal_bonus_click", "coin");
                StatRecorder.record("path_game_center", m);
                WithdrawActivity.start(v.getContext());
            }
        });
        renderDot();

        // The ad container id comes from a different R class than the other views.
        adContainer = view.findViewById(com.daltedex.business.R.id.ad_container);
        llAd = view.findViewById(R.id.ll_ad);
        ivAdIcon = view.findViewById(R.id.iv_ad_icon);
        tvCouponNum = view.findViewById(R.id.tv_coupon_num);
        tvAdType = view.findViewById(R.id.tv_ad_type);
    }

    private static final String PERSON_ENTER_PAGE_KEY = "key_has_enter_personal_enter_page";

    private void renderDot() {
        // A missing key reads as false, so the dot shows until the key is stored as true.
        boolean isShowDot = !PrefUtil.getKeyBoolean(PERSON_ENTER_PAGE_KEY, false);
        mRedDot.setVisibility(isShowDot ? View.VISIBLE : View.GONE);
    }

    private UserProfile getUserProfile() {
        if (mUserProfile != null) {
            return mUserProfile;
        }
        return UserProfile.generateUserProfileFromLocalStorage();
    }

    /**
     * Hides the container first, so it stays hidden unless a new embedded material arrives;
     * returns early when the controller turns these ads off or today's limit flag is set.
     */
    private void requestZhuitouAd() {
        adContainer.setVisibility(View.GONE);
        if (!Controller.isZhuiTouAd()) {
            return;
        }
        if (ZhuitouUtil.isTodayLimit()) {
            Log.i("zhuitou", "today limit, do not request zhuitou ad");
            return;
        }

        // Created once per view and released in onDestroyView.
        if (adPresenter == null) {
            adPresenter = new EmbededAdPresenter(AdsConstant.AD_ZHUITOU_HOME_HEAD_TU);
        }
        adPresenter.showEmbededAd(adContainer, null, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The callback can arrive after the host activity has gone; the material is then
                // ignored.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }

                // The previous material is destroyed before replacement so only one is held at a
                // time.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }

                // A material that is not embedded leaves the container hidden.
                if (material instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) material;
                    zhuitouAdModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);

                    adContainer.setVisibility(View.VISIBLE);

                    Glide.with(getContext()).load(zhuitouAdModel.iconUrl)
                            .transform(new GlideRoundTransform(getContext(), 360))
                            .into(ivAdIcon);

                    refreshRewardText();

                    if (zhuitouAdModel.isInstall) {
                        tvAdType.setText("安装");
                    } else {
                        tvAdType.setText("打开");
                    }

                    // Re-enables the row that onResume disabled and registers the impression on it
                    // before the touch listener is attached.
                    llAd.setEnabled(true);
                    zhuitouMaterial.onImpressionForCallToAction(llAd);

                    // Touches are reported through mCouponStatCallback, which runs
                    // doGetCouponClick; the listener also receives the fixed value 50 and the
                    // shared subscription container.
                    llAd.setOnTouchListener(OnStatTouchListener.newInstance(50,
                            getContext(), mCouponStatCallback, mCompositeSubscription));

                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "home_head_direct_ad_show");
                    map.put("type", zhuitouAdModel.isInstall ? "install" : "open");
                    map.put("ad_package_name", zhuitouAdModel.pkgName);
                    map.put("sspid", zhuitouAdModel.sspid);
                    StatRecorder.record("path_direct_ad", map);
                }
            }

            @Override
            public void onFetchAdFailed() {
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

    /**
     * Reset on each call-to-action and set by rewardCoupon, so at most one coupon request goes out
     * per click.
     */
    private boolean mHasTriggerReward = false;
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int tag) {
            mCouponTag = tag;
            doGetCouponClick();
        }
    };

    /**
     * An open ad whose package is not installed only shows a toast and changes no state. Otherwise
     * it marks the click, resets the reward guard and fires the call-to-action; onResume handles
     * the outcome.
     */
    private void doGetCouponClick() {
        // ClickUtils decides what counts as a fast click; such taps are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!zhuitouAdModel.isInstall && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), zhuitouAdModel.pkgName)) {// 打开类
            ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", zhuitouAdModel.appName));
        } else {
            mHasClick = true;
            mHasTriggerReward = false;

            zhuitouMaterial.callToAction(llAd);

            Map<String, Object> map = new HashMap<>();
            map.put("event", "home_head_direct_ad_click");
            map.put("type", zhuitouAdModel.isInstall ? "install" : "open");
            map.put("ad_package_name", zhuitouAdModel.pkgName);
            map.put("sspid", zhuitouAdModel.sspid);
            StatRecorder.record("path_direct_ad", map);
        }
    }

    private void refreshRewardText() {
        // Config events can arrive before any ad has loaded or after the view is gone, so those
        // cases are skipped.
        if (zhuitouAdModel == null || tvCouponNum == null || getContext() == null) {
            return;
        }

        if (zhuitouAdModel.isInstall) { // 安装类
            // Shows the model's coupon count with a plus sign, e.g. a count of 3 reads "+3".
            tvCouponNum.setText("+" + zhuitouAdModel.getCouponNum());
        } else { // 打开类
            tvCouponNum.setText("+" + zhuitouAdModel.getCouponNum());
        }
    }

    /**
     * True only when a material is loaded and its SSP id equals 118; the result selects the reward
     * amount ZhuitouUtil returns.
     */
    private boolean isForNaGa() {
        if (zhuitouMaterial != null) {
            return 118 == zhuitouMaterial.getZGSSPId();
        } else {
            return false;
        }
    }

    /**
     * Sends the coupon request with the amount, the fixed value 50, the tag from the touch
     * callback and the ad package; a repeat call for the same click returns at the guard.
     */
    private void rewardCoupon(int amount) {
        if (getContext() == null) {
            return;
        }

        // Without a network this only shows a toast; execution continues to the guard and the
        // request.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        }

        if (mHasTriggerReward) {
            return;
        }
        mHasTriggerReward = true;
        ApiSevice.getInstance().getCoupon(50, amount, mCouponTag,
                zhuitouAdModel.pkgName, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> response) {
                // Cleared before the context check so a detached fragment does not retry the
                // reward on a later resume.
                mHasClick = false;
                if (getContext() == null) {
                    return;
                }

                if (response == null) {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    requestZhuitouAd();
                } else if (response.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(getContext(), response.errMsg);
                    requestZhuitouAd();
                } else if (response.resultCode == 20052) {
                    // Codes 20052 and 20062 both set today's limit, so later requestZhuitouAd
                    // calls return early while isTodayLimit reports it, and the ad is hidden
                    // without a refetch.
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
                    adContainer.setVisibility(View.GONE);
                } else if (response.resultCode == 20062) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
                    adContainer.setVisibility(View.GONE);
                } else if (response.resultCode == 2000 && response.result != null && response.result.count > 0) {
                    if (zhuitouMaterial != null) {
                        ZhuitouUtil.showToast(getContext(),
                                amount == ZhuitouUtil.getInstallRewardCouponNum(isForNaGa()) ? "安装成功" : "打开成功", amount);
                    }
                    recordGetReward(amount);
                    requestZhuitouAd();
                } else {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    requestZhuitouAd();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request clears the click and loads a new ad, so the user can try again
                // on it.
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
                mHasClick = false;
                requestZhuitouAd();
            }
        });
    }

    private void recordGetReward(int couponNum) {
        // Records the granted reward only while a model exists, using the base stat recorder
        // rather than the one used elsewhere here.
        if (zhuitouAdModel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "direct_ad_get_benefit");
            map.put("reward_type", "coupon");
            map.put("reward_num", couponNum);
            map.put("ad_type", zhuitouAdModel.isInstall ? "install" : "open");
            map.put("ad_package_name", zhuitouAdModel.pkgName);
            map.put("sspid", zhuitouAdModel.sspid);
            com.daltedex.dialer.base.stat.StatRecorder.record("path_direct_ad", map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the presenter and material so a recreated view starts with a fresh fetch.
        if (adPresenter != null) {
            adPresenter.onDestroy();
            adPresenter = null;
        }

        if (zhuitouMaterial != null) {
            zhuitouMaterial.destroy();
            zhuitouMaterial = null;
        }

        // Set to null after clearing. onViewCreated creates a new one when the view is recreated
        // later.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }
}
