/*
 * Hosts the withdraw screen: it shows a loading placeholder, fetches the withdraw status from
 * WithdrawService on each resume, then either shows an error placeholder whose retry fetches
 * again, or creates or refreshes a WithdrawFragment with the result. A successful fetch also
 * writes several preference keys, may raise the static auto-withdraw flag, and may show a
 * reward-coupon hint or a calendar reminder. Back presses can be stopped by an exit-remain dialog
 * at most once per server date. The toolbar opens the withdraw history, and cropped-avatar results
 * from CropImage go to AvatarPresenter. All status requests share one CompositeSubscription, which
 * onDestroy clears.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.smartdialer.v6.HomePageGuideImpl;
import com.game.baseutil.callback.RetryCallback;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.gamecenter.fragment.LoadingFragment;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.AvatarPresenter;
import com.game.baseutil.withdraw.view.ExitRemainDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawEditUserInfoDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawFragment;
import com.game.baseutil.withdraw.view.WithdrawHintDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 提现页面
 * For guide：在入口传递flag（extra_guide）
 */
public class WithdrawActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance; within this class it is only ever set to
     * true, by checkAutoPerform.
     */
    public static boolean autoPerformWithdraw; // 自动提现标志
    private WithdrawFragment withdrawFragment;
    private RelativeLayout rootLayout;
    /**
     * Set from outside through setUserInfo; showEditUserInfoDialog shows nothing while it is null.
     */
    private UserInfo userInfo;
    /**
     * Server date taken from the latest successful response and used as the suffix of the
     * once-per-day exit dialog key. It is assigned before showWithdrawPage creates
     * withdrawFragment, so whenever onBackPressed sees a fragment, this date is already set.
     */
    private String currentDate;
    /**
     * Collects every status request so onDestroy can unsubscribe them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * One-shot skip switch: while true, each onResume fetches. Setting it to false through
     * setShouldFetchOnResume skips only the next resume, which then sets it back to true.
     */
    private boolean shouldFetchOnResume = true;
    /**
     * Read from the extra_guide extra in onCreate; it starts the guide and makes showWithdrawPage
     * cache the reward-coupon dialog instead of showing it.
     */
    private boolean guideMode;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean guideMode) {
        // A null context only logs an error and returns, so nothing is started.
        if (context == null) {
            TLog.e("withdraw", "start context is null!!!");
            return;
        }
        Intent intent = new Intent(context, WithdrawActivity.class);
        // Contexts that are not an Activity, including a Service, get FLAG_ACTIVITY_NEW_TASK. An
        // Activity context starts the page without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_guide", guideMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            guideMode = getIntent().getBooleanExtra("extra_guide", false);
        }
        StatusBarUtil2.setStatusBar(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.withdraw_frag_base);
        initViews();
        // Only the placeholder is shown here. The first fetch happens in onResume, which runs
        // after onCreate while shouldFetchOnResume starts out true.
        showLoadingPage();
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_cash_page_impression");
        if (guideMode) {
            showGuide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("withdraw", "onResume");
        if (shouldFetchOnResume) {
            Log.i("withdraw", "onResume call fetchData");
            // Every resume fetches again, so the page refreshes when the user comes back from
            // another screen.
            fetchWithdrawStatus();
        } else {
            shouldFetchOnResume = true;
        }
    }

    public void setShouldFetchOnResume(boolean shouldFetchOnResume) {
        this.shouldFetchOnResume = shouldFetchOnResume;
    }

    private void showCalendarDialog2() {
        // A positive amount under this key is a pending reminder; 0, the default, means there is
        // none.
        int amountYuan = PrefUtil.getKeyInt("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
        if (amountYuan > 0) {
            // An amount of exactly 30 is tagged daily_bonus, and any other positive amount is
            // tagged big_bonus.
            CalendarReminderManager.getInstance().showCalendarDialog(this, AmountFormatter.format(amountYuan), amountYuan == 30 ? "daily_bonus" : "big_bonus");
            PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0); // show once
        }
    }

    public void fetchWithdrawStatus() {
        // The request is subscribed on BackgroundExecutor.postui() and observed on the main
        // thread, so the callbacks below can touch views and fragments.
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), WithdrawStatusHelper.getQueryParam())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<WithdrawInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request swaps in the error placeholder, whose retry calls
                        // reloadPage.
                        showErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfoModel> response) {
                        // Only resultCode 2000 with a non-null result counts as success. Anything
                        // else, including a null response, takes the same error path as onError.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            showErrorPage();
                        } else {
                            // Stores the negation of result.yunZhangHaoNotWithdrew under
                            // key_yun_zhang_hao_withdrew.
                            PrefUtil.setKey("key_yun_zhang_hao_withdrew", !response.result.yunZhangHaoNotWithdrew); // cache locally
                            // Runs before showWithdrawPage, so autoPerformWithdraw is already set
                            // when the fragment is created or updated.
                            checkAutoPerform(response.result);
                            ServerTimeHelper.setServerTime(response.timestamp);

                            // The seconds value is multiplied by 1000L in long arithmetic. For
                            // example, 1,700,000,000 × 1000 would overflow an int.
                            currentDate = BenefitUtil.getDate(response.timestamp * 1000L);
                            showWithdrawPage(response.result, response.timestamp);
                            WithdrawStatusHelper.saveWithdrawInfo(response.result);
                            // 记录提现信息，用于排查问题(仅激活3天以内)
                            if (response.result.activateDay <= 2) {
                                Map<String, Object> info = new HashMap<>();
                                info.put("event", "get_withdraw_info_for_debug");
                                info.put("data", String.valueOf(response.result));
                                StatRecorder.record("Path_withdraw_cash", info);
                            }

                            // show calendar dialog if status != 4
                            if (response.result.status != 4) {
                                showCalendarDialog2();
                            } else {
                                // Status 4 drops any pending reminder amount without showing it.
                                PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
                            }
                        }
                    }
                });
        // Registered here so that onDestroy cancels a request still in flight.
        subscriptions.add(subscription);
    }

    // 检查是否需要自动提现
    private void checkAutoPerform(WithdrawInfoModel userInfo) {
        // All four checks must pass: status 1, a non-empty smallExchangeList, leftSeconds 0 on its
        // first entry, and needCouponNum not above couponNum. For example, needCouponNum 3 with
        // couponNum 3 sets the flag, while couponNum 2 returns here.
        if (userInfo.status != 1) {
            return;
        }
        List<WithdrawInfoModel.ExchangeInfo> exchangeInfos = userInfo.smallExchangeList;
        if (exchangeInfos == null || exchangeInfos.size() == 0) {
            return;
        }
        // Only the first entry of the list is checked; later entries are ignored.
        WithdrawInfoModel.ExchangeInfo exchangeInfo = exchangeInfos.get(0);
        if (exchangeInfo.leftSeconds != 0) {
            return;
        }
        if (exchangeInfo.needCouponNum > userInfo.couponNum) {
            return;
        }
        TLog.i("guide", "set auto perform withdraw");
        autoPerformWithdraw = true;
    }

    @Override
    public void onBackPressed() {
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_page_back_click");
        // withdrawFragment exists only after a successful fetch, so until then back simply exits.
        // The amount dialog takes priority over the normal one. Either branch writes false under
        // the date key, so later back presses on the same server date exit normally.
        if (withdrawFragment != null && shouldShowExitRemainDialog()) {
            if (withdrawFragment.shouldShowAmountRemain()) {
                String text = AmountFormatter.format(withdrawFragment.getRemainAmount());
                ExitRemainDialogFragment fragment = ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_AMOUNT, text);
                getSupportFragmentManager().beginTransaction().add(fragment, "exit_remain").commitAllowingStateLoss();
                PrefUtil.setKey("key_today_has_show_exit_remain_dialog_pre" + currentDate, false);
                return;
            }
            if (withdrawFragment.shouldShowNormalRemain()) {
                ExitRemainDialogFragment fragment = ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_NORMAL, "");
                getSupportFragmentManager().beginTransaction().add(fragment, "exit_remain").commitAllowingStateLoss();
                PrefUtil.setKey("key_today_has_show_exit_remain_dialog_pre" + currentDate, false);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 每天只显示一次
     */
    private boolean shouldShowExitRemainDialog() {
        // The default of true means a date with no stored value still allows the dialog.
        return PrefUtil.getKeyBoolean("key_today_has_show_exit_remain_dialog_pre" + currentDate, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After clearing, the field is set to null, so this instance can no longer collect
        // requests.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.activity_root);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.setVisibility(View.VISIBLE);
        // Both the back button and the right button are dispatched by onClick.
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("提现");
        TextView rightButton = funcBar.findViewById(R.id.func_bar_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提现记录");
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils reports as fast clicks are dropped before dispatch.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.func_bar_back:
                // Going through onBackPressed lets the toolbar back button show the exit-remain
                // dialog too.
                onBackPressed();
                break;
            case R.id.func_bar_right:
                StatRecorder.recordEvent("Path_withdraw_cash", "exchange_record_click");
                // Without a network, only a toast is shown and the history page is not opened.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessageInCenter(getActivityContext(), "网络异常，请稍候重试～");
                } else {
                    WithdrawHistoryActivity.start(this);
                }
                break;
            default:
                break;
        }
    }

    private void showWithdrawPage(WithdrawInfoModel userInfo, int serverTime) {
        // True when taskListInfo reports rewardCouponCnt above 0 and
        // key_withdraw_has_show_reward_coupon_dialog_v6669 is still false.
        boolean hasShowRewardCouponDialog = userInfo.taskListInfo != null
                && userInfo.taskListInfo.rewardCouponCnt > 0
                && !PrefUtil.getKeyBoolean("key_withdraw_has_show_reward_coupon_dialog_v6669", false);
        // 当前需要显示奖励弹窗
        if (hasShowRewardCouponDialog) {
            if (guideMode) {
                // 在引导模式下不主动弹，缓存起来
                TLog.i("ycs", "withdraw page need show reward coupon dialog, cache cash and coupon");
                // These cached values are replayed on a later fetch on which the live condition
                // above is false.
                PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", userInfo.taskListInfo.needCash);
                PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", userInfo.taskListInfo.rewardCouponCnt);
            } else {
                showRewardCouponDialog(userInfo.taskListInfo.needCash, userInfo.taskListInfo.rewardCouponCnt);
            }
        } else {
            // 取缓存的信息重新弹出
            int needCash = PrefUtil.getKeyInt("key_withdraw_nsrcd_cash_amount", 0);
            // The cache is used only when both values are positive; showRewardCouponDialog resets
            // both to 0.
            int rewardCouponNumber = PrefUtil.getKeyInt("key_withdraw_nsrcd_coupon_number", 0);
            if (needCash > 0 && rewardCouponNumber > 0) {
                // 有缓存的弹窗信息
                TLog.i("ycs", "get withdraw reward coupon cache info");
                showRewardCouponDialog(needCash, rewardCouponNumber);
            }
        }

        // The first success shows the fragment as content in place of the placeholder. Later
        // fetches update the existing fragment in place through updateData.
        if (withdrawFragment == null) {
            withdrawFragment = WithdrawFragment.newInstance(userInfo, serverTime);
            FragmentSwitcher.showContent(getSupportFragmentManager(), R.id.fragment_container, withdrawFragment);
        } else {
            withdrawFragment.updateData(userInfo, false);
        }
    }

    private void showRewardCouponDialog(int needCash, int rewardCouponCnt) {
        // The shown flag is set and the cache zeroed before the dialog is added, so neither the
        // live path nor the cache path shows it again.
        PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", true);
        PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", 0);
        PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", 0);
        // needCash is divided by 100 with integer division, so 1050 is shown as 10.
        WithdrawHintDialogFragment fragment = WithdrawHintDialogFragment.newInstance(
                String.format("恭喜你！获得金额已超过%s元，奖励%s枚提现券～", needCash / 100, rewardCouponCnt),
                true, null);
        // commitAllowingStateLoss lets the dialog be added even after state was saved, for example
        // when a response arrives late, without an IllegalStateException. The dialog may then be
        // lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(fragment, "withdraw_hint").commitAllowingStateLoss();
        StatRecorder.recordEvent("Path_withdraw_cash", "guid_withdraw_impression");
    }

    private void showLoadingPage() {
        LoadingFragment loadingFragment = LoadingFragment.newInstance();
        FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container, loadingFragment);
    }

    private void showErrorPage() {
        // The retry callback handed to the error page leads back to reloadPage.
        ErrorFragment errorFragment = ErrorFragment.newInstance(errorRetryCallback);
        FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container, errorFragment);
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_error_page_show");
    }

    /**
     * Kept as a field so every error page created by showErrorPage gets the same callback.
     */
    private RetryCallback errorRetryCallback = () -> reloadPage();

    private void reloadPage() {
        // The loading placeholder replaces the error page before the request runs, so the user
        // sees progress during the retry.
        showLoadingPage();
        fetchWithdrawStatus();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    private void showEditUserInfoDialog() {
        if (userInfo != null) {
            // Nothing is shown until setUserInfo has supplied a value.
            WithdrawEditUserInfoDialogFragment fragment = WithdrawEditUserInfoDialogFragment.newInstance(userInfo);
            getSupportFragmentManager().beginTransaction().add(fragment, "WithdrawEditUserInfoDialogFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203: 裁剪图片的请求码
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            // When the crop succeeds but the path is empty, a toast is shown and the method
            // returns without reopening the edit dialog. A non-empty path is passed to
            // AvatarPresenter.
            if (resultCode == RESULT_OK) {
                String cropImagePath = result.b().getPath();
                if (TextUtils.isEmpty(cropImagePath)) {
                    ToastUtil.showMessageInCenter(WithdrawActivity.this, "选择头像失败，请再试一次～");
                    return;
                }
                AvatarPresenter presenter = new AvatarPresenter(WithdrawActivity.this);
                presenter.onAvatarCropped(cropImagePath);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // 204: 裁剪出错
                ToastUtil.showMessageInCenter(WithdrawActivity.this, "选择头像失败，请再试一次～");
                TLog.printStackTrace(result.c());
                // The error and cancel branches both reopen the edit dialog so the user can choose
                // an avatar again.
                showEditUserInfoDialog();
            } else {
                showEditUserInfoDialog();
            }
        }
    }

    /**
     * 新手引导：提现
     */
    private void showGuide() {
        // The guide is anchored to rootLayout, so onCreate must call initViews before showGuide.
        new HomePageGuideImpl(this, rootLayout).doGuideStepWithdraw();
    }

    private Context getActivityContext() {
        // Returns this activity, used as the toast context in onClick.
        return this;
    }

}
