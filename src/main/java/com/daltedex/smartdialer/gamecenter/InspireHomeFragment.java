/*
 * Home screen of the game center. onCreateView inflates the layout, adds the head, red-packet and
 * game-list child fragments, wires the entry views and the banner, and starts the notice request.
 * refresh is called from onResume, from sign and box dialog dismissals, from the offline-reward
 * dialog and from the "msg_guide_2_skip" bus message. It fetches the user profile, banner, sign
 * and box info again and runs the offline-reward and withdraw-coupon checks. Those checks queue
 * dialogs in DialogManager instead of showing them, and report a named source such as "offline" or
 * "reward_coupon" when their check ends, including after errors.
 */
package com.daltedex.smartdialer.gamecenter;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.gamecenter.activity.BenefitCenterActivity;
import com.daltedex.smartdialer.gamecenter.activity.ResultHelper;
import com.daltedex.smartdialer.gamecenter.fragment.GameListFragment;
import com.daltedex.smartdialer.gamecenter.fragment.InspireHeadFragment;
import com.daltedex.smartdialer.gamecenter.fragment.RedpacketBoombFragment;
import com.daltedex.smartdialer.gamecenter.listener.IPrizeListView;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.gamecenter.model.PropGot;
import com.daltedex.smartdialer.gamecenter.model.RewardNotiList;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.SignEntryView;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.view.HomeBoxEntryView;
import com.daltedex.smartdialer.model.net.HomeActivityInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.tools.RxBus;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.WithdrawStatusHelper;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.WithdrawHintDialogFragment;
import com.game.idiomhero.bus.LiveDataBus;
import com.game.idiomhero.util.FragmentUtil;
import com.game.idiomhero.util.LottieHelper;
import com.game.idiomhero.util.SignDateUtil;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class InspireHomeFragment extends BaseFragment implements IPrizeListView {

    private static final String TAG = "GameCenterFragment";
    private View mRootView;
    /**
     * Holds every network and bus subscription. It is cleared and set to null in onDestroyView and
     * recreated in onCreateView, which is why each later add below checks it for null first.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private InspireHeadFragment mHeadFragment;
    private GameListFragment mBodyFragment;
    private SignEntryView mSignEntryView;
    private HomeBoxEntryView mBoxEntryView;
    private LottieAnimationView mGetCouponEntryView;
    private TextView mNotiTv;
    /**
     * Set at the end of onActivityCreated; until then refresh returns without doing anything.
     */
    private boolean isActivityCreated = false;
    /**
     * The latest profile from fetchData, or null after any failed fetch; the reward entry passes
     * it as it is to BenefitCenterActivity.
     */
    private UserProfile mUserProfile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_inspire_home, container, false);
        initView();
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Each PropGot event on RxBus fetches the profile again, so the head fragment and
        // ResultHelper's coin total are rebound.
        mCompositeSubscription.add(RxBus.getIns().toObservable(PropGot.class).subscribe(new Action1<PropGot>() {
            @Override
            public void call(PropGot propGot) {
                fetchData();
            }
        }));
        createBannerView();

        // The notice request is made once per view creation; refresh does not repeat it.
        getRewardNoti();

        return mRootView;
    }

    /**
     * Package-private, like mBannerH5, so the InspireHomeFragment$2 listener can hide it when no
     * H5 address is set.
     */
    ImageView mBanner;
    private void createBannerView() {
        // The banner id comes from the com.gbmx.aw R class, not from this module's R.
        mBanner =  mRootView.findViewById(com.gbmx.aw.R.id.banner);
        mBanner.setOnClickListener(new InspireHomeFragment$2(this));
    }

    public void refresh() {
        // Calls made before onActivityCreated are ignored; the first onResume after creation then
        // does the full refresh.
        if (!isActivityCreated) {
            return;
        }
        fetchData();
        getBannerInfo();
        if (mBodyFragment != null) {
            mBodyFragment.refresh();
        }

        // The flag is cleared before use, so a single setting of it leads to one offline-reward
        // check. The other branch reports "offline" at once, while this one reports it through
        // showOfflineRewardDialog and its callbacks.
        if (DialogManager.getInstance().isShowOffline()) {
            DialogManager.getInstance().setShowOffline(false);
            showOfflineRewardDialog();
        } else {
            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "offline");
        }
        // Both entry views get the same subscription container that onDestroyView clears.
        mSignEntryView.fetchSignInfo(mCompositeSubscription);
        mBoxEntryView.fetchBoxInfo(mCompositeSubscription);
        checkWithdrawRewardCoupon();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records whether this resume happened with no dialog on screen; it is written before
        // refresh() runs.
        if (!DialogManager.getInstance().isDialogShow()) {
            PrefUtil.setKey("is_resume_refresh", true);
        } else {
            PrefUtil.setKey("is_resume_refresh", false);
        }

        refresh();
    }

    /**
     * Must run after mRootView is inflated, since the entry views and click targets are looked up
     * in it; child fragments go through the child fragment manager.
     */
    private void initView() {
        mHeadFragment = new InspireHeadFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.prize_icon, mHeadFragment);
        RedpacketBoombFragment boombFragment = new RedpacketBoombFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.redpacket_container, boombFragment);
        mBodyFragment = new GameListFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.prize_body, mBodyFragment);

        mSignEntryView = new SignEntryView(mRootView, getChildFragmentManager());
        // Closing only dismisses the current dialog; a full dismiss also calls refresh so the home
        // data is fetched again.
        mSignEntryView.setOnDialogClickListener(new GameCenterSignDialogFragment.OnDialogClickListener() {
            @Override
            public void onCloseClick() {
                DialogManager.getInstance().dismiss();
            }

            @Override
            public void onDismiss() {
                DialogManager.getInstance().dismiss();
                refresh();
            }

        });

        mBoxEntryView = new HomeBoxEntryView(mRootView, getChildFragmentManager());
        mBoxEntryView.setOnDialogClickListener(new HomeBoxEntryView.OnDialogClickListener() {
            @Override
            public void onDismiss() {
                DialogManager.getInstance().dismiss();
                refresh();
            }
        });

        mRootView.findViewById(R.id.iv_reward_entry).setOnClickListener(v -> {
            // mUserProfile can still be null here if no profile fetch has succeeded.
            BenefitCenterActivity.start(getContext(), mUserProfile);
            StatRecorder.recordEvent("path_game_center", "my_prize_click");
        });

        // the older game-center tab (GameCenterFragment) opens over the home tab in TPDTabActivity; back returns
        mRootView.findViewById(R.id.game_center_entry).setOnClickListener(v -> getFragmentManager().beginTransaction()
                .hide(this).add(R.id.container, new GameCenterFragment()).addToBackStack(null).commitAllowingStateLoss());

        mGetCouponEntryView = mRootView.findViewById(R.id.get_coupon_entrance);
        mGetCouponEntryView.setOnClickListener(v -> {
            // Taps that FastClickUtils counts as a double click are dropped, so one tap opens the
            // coupon center once.
            if (FastClickUtils.getInstance().isFastDoubleClick())
                return;
            CouponCenterActivity.start(getActivity());
            StatRecorder.recordEvent("path_game_center", "my_coupon_center_click");
        });

        // The last argument true makes the entrance animation loop.
        LottieHelper.playAnimation(mGetCouponEntryView, "lottie_animations/get_coupon_entrance", true);

    }

    private void fetchData() {
        // Logged-out users get no request, and the current mUserProfile is left unchanged.
        if (!AccountUtil.isLogged())
            return;
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(), "v2")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请重试");
                        mUserProfile = null;
                    }

                    @Override
                    public void onNext(BaseResponse<UserProfile> baseResponse) {
                        if (baseResponse != null) {
                            // Server time is synced into both ServerTimeHelper classes from the
                            // response timestamp, even when the result code is not 2000.
                            ServerTimeHelper.setServerTime(Integer.parseInt(baseResponse.timestamp));
                            com.daltedex.module_pixelpaint.util.ServerTimeHelper.setServerTime(Integer.parseInt(baseResponse.timestamp));
                            // Only a result code of 2000 with a body counts as success; every
                            // other outcome, including onError, shows the error toast and clears
                            // mUserProfile.
                            if (baseResponse.resultCode == 2000 && baseResponse.result != null) {
                                com.daltedex.module_pixelpaint.util.ServerTimeHelper.setActivateTime(baseResponse.result.activateTime);
                                mUserProfile = baseResponse.result;
                                mUserProfile.recordUserProfile();
                                // ResultHelper's coin total and head URL are only updated while
                                // the head fragment exists.
                                if (mHeadFragment != null) {
                                    mHeadFragment.bindData(mUserProfile);
                                    ResultHelper.setTotalCoin(mUserProfile.coins);
                                    ResultHelper.setHeadUrl(mUserProfile.profilePic);
                                }
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), "网络异常，请重试");
                                mUserProfile = null;
                            }
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "网络异常，请重试");
                            mUserProfile = null;
                        }
                    }
                });

        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observed with the fragment as lifecycle owner, so updates are delivered only while it is
        // at least started, and the observer is removed when the fragment is destroyed. A true
        // value triggers refresh; null or false is ignored.
        LiveDataBus.get().with("msg_guide_2_skip", Boolean.class)
                .observe(InspireHomeFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean skip) {
                        if (skip != null && skip.booleanValue()) {
                            InspireHomeFragment.this.refresh();
                        }
                    }
                });
        // Set after the observer is registered; refresh() calls made before this point return
        // early.
        isActivityCreated = true;
    }

    /**
     * Returns the minutes spent in the background earlier today, or 0. Once the user is logged in,
     * the stored background time is consumed (reset to 0), so the same period is not counted
     * twice; a logged-out call returns before the reset and leaves it stored. Example:
     * backgrounded at 10:00:00 and now 10:07:30 gives 450000 ms / 60000 = 7. A time from
     * yesterday, a gap under one minute or an unfinished guide gives 0.
     */
    private long getOfflineMinutes() {
        if (!AccountUtil.isLogged())
            return 0;
        long oldTime = PrefUtil.getKeyLong("key_app_background_time", 0);
        PrefUtil.setKey("key_app_background_time", 0);
        if (oldTime > 0 && SignDateUtil.isSameDay(oldTime, System.currentTimeMillis())) {
            long diffMinutes = (System.currentTimeMillis() - oldTime) / (1000 * 60);
            if (diffMinutes >= 1 && PrefEssentialUtil.getKeyBoolean("key_has_guide_finished", false)) {
                return diffMinutes;
            }
        }
        return 0;
    }

    private void showOfflineRewardDialog() {
        long diffMinutes = getOfflineMinutes();
        // A zero result skips the network call but still reports the "offline" source; otherwise
        // InspireHomeFragment$7 reports it when the config request ends.
        if (diffMinutes <= 0) {
            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "offline");
            return;
        }
        Subscription s = NetApiManager.getInstance().getOfflineConfig(new InspireHomeFragment$7(this, diffMinutes));
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(s);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription != null) {
            // 注销所有的 事件
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        mSignEntryView.clear();
        mBoxEntryView.clear();

    }

    @Override
    public void onGetPrizeListFailed(String msg) {
        if (getActivity() != null) {
            ((TPDTabActivity) getActivity()).changeToErrorPage();
        }
    }

    @Override
    public void onGetPrizeList(PrizeListWrapper list) {
    }


    /**
     * Errors are ignored, which leaves the notice view as the layout set it. Entries are joined
     * with four spaces, so ["a", "b"] becomes "a    b".
     */
    private void getRewardNoti() {
        mNotiTv = mRootView.findViewById(R.id.tv_noti);
        mNotiTv.setOnClickListener(new InspireHomeFragment$8(this));
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getRewardNoti(AccountUtil.getAuthToken(), "v3")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RewardNotiList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<RewardNotiList> rewardNotiList) {
                        if (rewardNotiList != null && rewardNotiList.resultCode == 2000 && rewardNotiList.result != null && rewardNotiList.result.notiList != null
                                && rewardNotiList.result.notiList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            List<String> noti = rewardNotiList.result.notiList;
                            for (int i = 0; i < noti.size(); i++) {
                                sb.append(noti.get(i));
                                if (i < noti.size() - 1)
                                    sb.append("    ");
                            }
                            mNotiTv.setVisibility(View.VISIBLE);
                            // Posting defers setSelected until after this callback returns, so it
                            // runs after the setText call below.
                            mNotiTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mNotiTv.setSelected(true);
                                }
                            });
                            mNotiTv.setText(sb.toString());
                        }
                    }
                });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Holds the H5 address from the last banner response that passed the checks below. The
     * InspireHomeFragment$2 click listener reads it, and a later response that hides the banner
     * does not clear it.
     */
    String mBannerH5;
    /**
     * The banner is shown only when the result is not hidden, has banner, H5 and app name values,
     * and the named package is installed; any other result with code 2000 hides it. Network errors
     * and other codes leave the banner as it is.
     */
    private void getBannerInfo() {
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getHomeActivityInfo(AccountUtil.getAuthToken(), "v5")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HomeActivityInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.d("", "onError, e=" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<HomeActivityInfo> info) {
                        // Drops results that arrive after the hosting activity is gone, before
                        // Glide is given the context.
                        if (!ContextUtil.activityIsAlive(getContext()))
                            return;
                        if (info == null || info.resultCode != 2000 || info.result == null)
                            return;
                        HomeActivityInfo result = info.result;
                        if (!result.isHide && !TextUtils.isEmpty(result.bannerUrl) && !TextUtils.isEmpty(result.h5Url)
                                && !TextUtils.isEmpty(result.appName) && PackageUtil.isPkgInstalled(result.appName)) {

                            mBannerH5 = result.h5Url;
                            Glide
                              .with(getContext())
                              .load(result.bannerUrl)
                              .into(mBanner);
                            mBanner.setVisibility(View.VISIBLE);

                            StatRecorder.recordEvent("path_online_shopping", "banner_show");

                            // These impression stats use the same pid, page and action ids as the
                            // click stats in InspireHomeFragment$2.
                            HashMap<String, Object> values = new HashMap<>();
                            values.put("pid","111334900004");
                            values.put("page_name","crazy_main_page");
                            values.put("action_id","crazy_game_new_shopping_entrance");

                            StatRecorder.record("shop_crazy_game_new_shopping_module_view", values);

                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                    }
                });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }

    }

    /**
     * Decides whether to queue the withdraw reward-coupon dialog and reports the "reward_coupon"
     * source on each branch. It reports at once when the guide is unfinished or the dialog was
     * already shown; otherwise it reports after the withdraw-status request, including on error.
     */
    private void checkWithdrawRewardCoupon() {
        if(!PrefEssentialUtil.getKeyBoolean("key_has_guide_finished", false))
        {
            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "reward_coupon");
        }
        else if (PrefUtil.getKeyBoolean("key_withdraw_has_show_reward_coupon_dialog_v6669", false)) {
            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "reward_coupon");
        } else {
            Subscription subscription = NetHandler.createService(WithdrawService.class)
                    .getWithdrawStatus(AccountUtil.getAuthToken(), WithdrawStatusHelper.getQueryParam())
                    .subscribeOn(BackgroundExecutor.postui())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<com.daltedex.dialer.base.baseutil.net.model.BaseResponse<WithdrawInfoModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "reward_coupon");
                        }

                        @Override
                        public void onNext(com.daltedex.dialer.base.baseutil.net.model.BaseResponse<WithdrawInfoModel> withdrawInfoModelBaseResponse) {
                            if (withdrawInfoModelBaseResponse != null && withdrawInfoModelBaseResponse.resultCode == 2000 && withdrawInfoModelBaseResponse.result != null
                                    && withdrawInfoModelBaseResponse.result.taskListInfo != null) {
                                WithdrawInfoModel withdrawInfo = withdrawInfoModelBaseResponse.result;

                                int cashAmount = withdrawInfo.taskListInfo.needCash;
                                int couponNumber = withdrawInfo.taskListInfo.rewardCouponCnt;

                                // Fresh server counts are used and cached when there is at least
                                // one coupon. With none, counts cached by an earlier response are
                                // used if both are positive. The cache is wiped when the dialog
                                // reports that it was shown.
                                boolean hasRefresh = false;
                                if (couponNumber > 0) {
                                    TLog.i("ycs", "home page need show reward coupon dialog, cache cash and coupon");
                                    PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", cashAmount);
                                    PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", couponNumber);
                                    hasRefresh = true;
                                } else {
                                    int cacheCash = PrefUtil.getKeyInt("key_withdraw_nsrcd_cash_amount", 0);
                                    int cacheCoupon = PrefUtil.getKeyInt("key_withdraw_nsrcd_coupon_number", 0);
                                    if (cacheCash > 0 && cacheCoupon > 0) {
                                        TLog.i("ycs", "get withdraw reward coupon cache info");
                                        cashAmount = cacheCash;
                                        couponNumber = cacheCoupon;
                                        hasRefresh = true;
                                    }
                                }

                                // The dialog is queued only when there are counts to show, the
                                // shown flag is still false and the guide is finished.
                                if (hasRefresh && !PrefUtil.getKeyBoolean("key_withdraw_has_show_reward_coupon_dialog_v6669", false) &&
                                        PrefEssentialUtil.getKeyBoolean("key_has_guide_finished", false)) {
                                    // needCash is divided by 100 with integer division: needCash
                                    // 1050 and 3 coupons print 10 and 3.
                                    String hintMsg = String.format("恭喜你！获得金额已超过%s元，奖励你%s枚提现券，快去提现页提现吧！", cashAmount / 100, couponNumber);
                                    showWithdrawRewardCouponDialog(hintMsg);
                                }
                            }
                            // Reported after any dialog is queued, and also for responses that
                            // failed the checks above.
                            DialogManager.getInstance().addDialogSourceAndShow(getFragmentManager(), "reward_coupon");
                        }
                    });
            if (mCompositeSubscription != null) {
                mCompositeSubscription.add(subscription);
            }
        }
    }

    /**
     * The hint dialog is queued in DialogManager instead of being shown directly; its button opens
     * WithdrawActivity.
     */
    private void showWithdrawRewardCouponDialog(String hintMsg) {
        Log.i("ycs", "showWithdrawRewardCouponDialog: " + hintMsg);
        WithdrawHintDialogFragment fragment = WithdrawHintDialogFragment.newInstance(hintMsg, "去提现", true, new DialogOnClickListener() {
            @Override
            public void onBottomClick() {
                StatRecorder.recordEvent("Path_withdraw_cash", "guid_withdraw_click");
                WithdrawActivity.start(getContext());
            }

            @Override
            public void onDismiss() {
                DialogManager.getInstance().dismiss();
            }

            @Override
            public void onNotifyData(Object o) {
                // Only the "event_show" notification sets the shown flag and clears the cached
                // cash and coupon counts, so the dialog is not queued again and the cache fallback
                // stops.
                if (o instanceof String && TextUtils.equals("event_show", (String) o)) {
                    PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", true);
                    PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", 0);
                    PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", 0);
                    StatRecorder.recordEvent("Path_withdraw_cash", "homepage_guid_withdraw_impression");
                }
            }
        });
        DialogManager.getInstance().addDialog(fragment, 3);
    }

}
