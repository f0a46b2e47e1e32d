/*
 * Hosts the app's main screen and runs its startup steps in a fixed order. onCreate finds the root
 * view, then doCreate starts the guide and the upgrade-reward or upgrade check, then a server-time
 * request chooses between the home fragment and an error page. The upgrade path runs
 * doEzUpgradeCheck, then either UpgradeRewardCallback or checkUpgrade, then
 * getUpgradeRewardConfig, and ends in showUpgradeDialog. It holds the shared DialogManager flag on
 * while that runs and releases it on each path that shows no dialog. RxJava requests are collected
 * in one CompositeSubscription that onDestroy clears. Launch counts, times and flags are kept in
 * PrefUtil preferences so later launches can read them.
 */
package com.daltedex.smartdialer.v6;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.anticheat.AntiCheatHelper;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.eden.EdenActive;
import com.daltedex.eden.R;
import com.daltedex.ezdist.EzUpgradeClient;
import com.daltedex.ezdist.IDialogStateCallback;
import com.daltedex.ezdist.OnEzUpgradeListener;
import com.daltedex.ezdist.model.UpgradeDataBean;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.module_pixelpaint.common.CacheTuUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouRewardConfig;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.InspireHomeFragment;
import com.daltedex.smartdialer.gamecenter.fragment.ExitShowDialogFragment;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.push.LamechManager;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.daltedex.smartdialer.utils.NotchUtils;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.withdraw.model.UpgradeRewardData;
import com.game.idiomhero.util.FragmentUtil;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.idiomhero.crosswords.dialog.UpgradeDialog;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Main tab activity; lifecycle callbacks log key events and record how long the page stays active
 * between onResume and onPause.
 */
public class TPDTabActivity extends TPBaseAppCompatActivity {
    public static final String TAG = "TPDTabActivity";
    public static final String FIRST_START_TIME = "tp_app_first_startup_time";
    private static final String START_TIMES = "tp_app_start_times";
    private static final String KEY_NUMBER_OF_LAUNCH = "KEY_NUMBER_OF_LAUNCH";
    private static final String KEY_LAUNCH_INTERVAL_TIME = "KEY_LAUNCH_INTERVAL_TIME";
    /**
     * Stays false until the first doCreate ends, so the startup commercial check is skipped on the
     * very first create and allowed on every later one.
     */
    private static final String KEY_CAN_SHOW_STARTUP = "KEY_CAN_SHOW_STARTUP";

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so any Context, including the application context, can
     * start this activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TPDTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stays null until the server-time request succeeds, so refresh() does nothing before then.
     */
    private InspireHomeFragment mHomeFragment;
    private HomePageGuideImpl mGuideImpl;
    private RelativeLayout mRootView;
    /**
     * Time of the last back press that showed the exit hint; 0 means no pending press.
     */
    private long mFirstBackTime;
    /**
     * Holds every network subscription started here so onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Seconds value taken in onResume; onPause subtracts it to report time on the page.
     */
    private int mStartSeconds;
    /**
     * Returned by EzUpgradeClient.checkUpgrade and handed to each UpgradeDialog so the dialog can
     * report its state back to the client.
     */
    private IDialogStateCallback mDialogStateCallback;

    protected void doCreate() {
        TLog.i("devtrace", "getUserIdentifier:" + AccountUtil.getUserIdentifier());
        if (Controller.isStartupOpen() && PrefUtil.getKeyBoolean(KEY_CAN_SHOW_STARTUP, false)) {
            StartupCommercialManager.decideShowCommercialAdAndCacheInfo(this, AdsConstant.AD_STARTUP_TU);
        }
        PrefUtil.setKey(KEY_CAN_SHOW_STARTUP, true);
        PerformanceMonitor.monitorMemoryUsage("startup", 10000L);
        TLog.i(TAG, "onCreate");
        TLog.d(TAG, "onCreate updateUIOnCreate");
        // The counter stops growing once it reaches 4; for example the first create moves it from
        // 0 to 1, and on the fourth create it goes from 3 to 4 and then stays 4.
        int count = PrefUtil.getKeyInt("tmain_slide_create_time", 0);
        if (count <= 3) {
            count++;
            PrefUtil.setKey("tmain_slide_create_time", count);
        }
        // Only true on the first create (count 1), so the login event is recorded once per
        // install.
        if (count <= 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("launch", 1);
            StatRecorder.recordCustomEvent("event_android_login", params);
        }

        TLog.d(TAG, "onCreate finish");

        // init guide util
        mGuideImpl = new HomePageGuideImpl(this, mRootView);
        mGuideImpl.doGuide();

        //引导第一步已展示且未登录时，直接进入登录
        if (PrefEssentialUtil.getKeyBoolean("key_home_page_has_show_guide_step_1", false)
                && !AccountUtil.isLogged()) {
            AccountUtil.login(getContext(), "home_activity");
        }

        // Runs last, after the guide may have started a login.
        doEzUpgradeCheck();
    }


    /**
     * 初始化EzUpgrade
     */
    private void doEzUpgradeCheck() {
        // Marks a dialog as showing before any network call, so other dialogs wait until one of
        // the later paths calls dismiss.
        DialogManager.getInstance().setDialogShow(true);
        //判断当前版本是否刚更新过
        if (PrefUtil.getKeyInt("upgrade_apk_version_code", 0) == 6703) {
            String type = PrefUtil.getKeyString("upgrade_reward_type", "coin");
            String oldChannel = PrefUtil.getKeyString("upgrade_apk_old_channel_code", "");
            // Concatenating with an empty string turns the stored int into the version string the
            // request expects, for example 0 becomes "0".
            String oldVersion = "" + PrefUtil.getKeyInt("upgrade_old_app_version", 0);
            mSubscription.add(NetApiManager.getInstance().fetchUpgradeReward(type,
                    oldChannel, oldVersion, new UpgradeRewardCallback(this)));
        } else {
            // With no matching stored code, the reward step is skipped and the upgrade check
            // starts at once.
            checkUpgrade();
        }
    }

    /**
     * 检查更新
     */
    final void checkUpgrade() {
        // The listener's showDialog is the only place that leads on to the reward lookup or
        // releases the dialog flag; upgradeSuccessful does nothing here.
        mDialogStateCallback = EzUpgradeClient.INSTANCE.checkUpgrade(new OnEzUpgradeListener() {
            @Override
            public void showDialog(@Nullable UpgradeDataBean upgradeDataBean) {
                // An upgrade counts only when a bean with a non-empty download URL arrives; null
                // or an empty URL means no package, so the flag is released and the page
                // refreshed.
                if (upgradeDataBean != null && !TextUtils.isEmpty(upgradeDataBean.getApk_download_url())) {
                    TLog.i("devtrace", "need upgrade");
                    getUpgradeRewardConfig(upgradeDataBean);
                    return;
                }
                //没有更新相关的包
                DialogManager.getInstance().dismiss();
                refresh();
            }

            @Override
            public void upgradeSuccessful() {

            }
        });
    }

    /**
     * 获取升级奖励配置
     */
    private void getUpgradeRewardConfig(UpgradeDataBean data) {
        // Fetches the withdraw coupon shown with the upgrade dialog; results arrive on the main
        // thread because of observeOn.
        mSubscription.add(NetHandler.createService(GameCenterService.class)
                .getEzUpgradeWithdrawCoupon(AccountUtil.getAuthToken(),
                        "default",
                        ChannelCodeUtils.getChannelCode(BaseUtil.getAppContext()), "6703")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UpgradeRewardData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup still shows the dialog, just without reward data, so the
                        // upgrade prompt is not lost.
                        showUpgradeDialog(null, data);
                    }

                    @Override
                    public void onNext(BaseResponse<UpgradeRewardData> response) {
                        // Only result code 2000 with a non-null result passes reward data; any
                        // other response shows the dialog with null.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            showUpgradeDialog(response.result, data);
                        } else {
                            showUpgradeDialog(null, data);
                        }
                    }
                }));
    }

    private void showUpgradeDialog(UpgradeRewardData rewardData, UpgradeDataBean data) {
        if (mRootView != null) {
            // Posting to the root view defers the dialog to the main looper, and the liveness
            // check runs when the post executes, because the activity may be finishing by then.
            mRootView.post(() -> {
                if (ContextUtil.activityIsAlive(TPDTabActivity.this)) {
                    UpgradeDialog dialog = UpgradeDialog.newInstance(data, rewardData);
                    dialog.setStateCallback(mDialogStateCallback);
                    dialog.setOnDismissListener(dialog1 -> {
                        TLog.i("DialogManager", "EzUpgrade弹窗关闭");
                        DialogManager.getInstance().dismiss();
                    });
                    dialog.show(getSupportFragmentManager(), "upgradeDialog");
                    // Keeps the flag on while the dialog is visible; the dismiss listener above
                    // clears it.
                    DialogManager.getInstance().setDialogShow(true);
                } else {
                    DialogManager.getInstance().dismiss();
                }
            });
        } else {
            // Without a root view no dialog can be posted, so the flag is released and the page
            // refreshed instead.
            DialogManager.getInstance().dismiss();
            refresh();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CustomLogUtil.keyEventLog(this, "onCreate");
        TLog.i("PerformanceMonitor", "TPDTabActivity.onCreate.begin");
        // The saved Bundle is not passed to the superclass, so each create builds the fragments
        // again through the server-time request.
        super.onCreate(null);

        StatusBarUtil2.setupStatusBar(this);
        NotchUtils.fitsNotchScreen(this);

        PerformanceMonitor.recordTimestamp("startup", System.currentTimeMillis());
        ProcessManager.getInst().onForegroundStartupStarted();

        StatRecorder.record("path_usage_sequence", "usage_id", "000");
        setContentView(R.layout.activity_main);
        // Looked up before doCreate because the guide and showUpgradeDialog both use it.
        mRootView = findViewById(com.game.matrix_crazygame.R.id.activity_root);

        doCreate();

        // A stored time of 0 means no earlier launch, so this branch sets up the first-launch keys
        // once; every later launch only clears first_launch.
        if (PrefUtil.getKeyLong(FIRST_START_TIME, 0) == 0L) {
            PrefUtil.setKey(FIRST_START_TIME, System.currentTimeMillis());
            PrefUtil.setKey(START_TIMES, 0);
            PrefUtil.setKey("first_launch", true);
            PrefUtil.setKey("tp_app_start_date", DateAndTimeUtil.getDate(System.currentTimeMillis()));
        } else {
            PrefUtil.setKey("first_launch", false);
        }
        // The home fragment is added only after this request answers.
        initToCheckNetwork();
        recordLaunchTime();
        // Handles a push payload in the launch intent; onNewIntent does the same for intents that
        // reach an existing instance.
        LamechManager.getInstance().handlePushNotification(getIntent());

        //开始缓存广告
        CacheTuUtil.startCacheTu115(TPApplication.getAppContext());
        CacheTuUtil.startCacheTu124(TPApplication.getAppContext());
        CacheTuUtil.startCacheTu125(TPApplication.getAppContext());
        CacheTuUtil.startCacheTu143(TPApplication.getAppContext());
        CacheTuUtil.startCacheTu144(TPApplication.getAppContext());
        TLog.i("PerformanceMonitor", "TPDTabActivity.onCreate.end");
    }

    private void recordLaunchTime() {
        // Counts every create and logs the gap since the last one; for example a previous stamp of
        // 1000 and a current time of 61000 give duration 60000, and with no stored stamp (0) the
        // duration is reported as 0.
        int n = PrefUtil.getKeyInt("KEY_NUMBER_OF_LAUNCH", 0);
        n = n + 1;
        PrefUtil.setKey(KEY_NUMBER_OF_LAUNCH, n);
        long oldTime = PrefUtil.getKeyLong(KEY_LAUNCH_INTERVAL_TIME, 0);
        long curTime = System.currentTimeMillis();
        PrefUtil.setKey(KEY_LAUNCH_INTERVAL_TIME, curTime);
        long duration = oldTime == 0 ? 0 : curTime - oldTime;
        TLog.i(TAG, "event : leave_app  n = " + n + " duration = " + duration);
        Map<String, Object> params = new HashMap<>();
        params.put("event", "leave_app");
        params.put("n", n);
        params.put("duration", duration);
        StatRecorder.record("path_game_center", params);
    }


    public void refresh() {
        //刷新主页面
        if (mHomeFragment != null) {
            mHomeFragment.refresh();
        }
    }

    private void initToCheckNetwork() {
        // Used as a reachability check as well as a clock sync: an error or a non-2000 code shows
        // the error page instead of the home fragment.
        mSubscription.add(NetHandler.createService(GameCenterService.class)
                .queryServerTime()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The server timestamp is handed to both ServerTimeHelper classes and the
                        // reward config is updated before the result code is checked.
                        ServerTimeHelper.setServerTime(Integer.parseInt(response.timestamp));
                        com.daltedex.module_pixelpaint.util.ServerTimeHelper.setServerTime(Integer.parseInt(response.timestamp));
                        ZhuitouRewardConfig.updateConfig();
                        if (response != null && response.resultCode == 2000) {
                            // A new fragment replaces the container contents each time this
                            // succeeds, including after a retry from the error page.
                            mHomeFragment = new InspireHomeFragment();
                            FragmentUtil.showFragment(getSupportFragmentManager(), com.yalantis.ucrop.R.id.container, mHomeFragment);
                        } else {
                            changeToErrorPage();
                        }
                    }
                }));

    }

    public void changeToErrorPage() {
        ErrorPageFragment errorPageFragment = new ErrorPageFragment();
        errorPageFragment.setRetryListener(new ErrorPageFragment.ErrorPageListener() {
            @Override
            public void onRetryClick() {
                // Rapid repeated taps are ignored so that only one retry request starts.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // With no auth token, activation runs instead of another server-time request.
                if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
                    TLog.i(TAG, "onRetryClick : StartupVerifier.activate");
                    StartupVerifier.activate("new");
                } else {
                    initToCheckNetwork();
                }
            }

            @Override
            public boolean onSettingClick() {
                return false;
            }
        });
        // Uses the same container as the home fragment, so a later success replaces the error
        // page.
        FragmentUtil.showFragment(getSupportFragmentManager(), com.yalantis.ucrop.R.id.container, errorPageFragment);
    }


    @Override
    public void onBackPressed() {
        // a tab opened over the home tab (the older game center) goes back to it first
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        // Two presses within 2000 ms open the exit dialog; for example a press at 10000 and
        // another at 11500 (gap 1500) open it, while a second press at 12500 (gap 2500) only shows
        // the hint again and resets the start time.
        int delta = 2000;
        CustomLogUtil.keyEventLog(this, "onBackPressed");
        if (mFirstBackTime != 0 && System.currentTimeMillis() - mFirstBackTime <= delta) {
            ExitShowDialogFragment dialogFragment = ExitShowDialogFragment.newInstance();
            dialogFragment.setOnDialogClickListener(() -> {
                // Confirming exit resets the timer and moves the task to the background rather
                // than finishing the activity.
                mFirstBackTime = 0;
                moveTaskToBack(true);
            });
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager().beginTransaction().add(dialogFragment, "exit dialog").commitAllowingStateLoss();
            }
            return;
        }
        ToastUtil.showMessage(this, "再按一次退出应用", Toast.LENGTH_SHORT);
        mFirstBackTime = System.currentTimeMillis();

    }

    /**
     * Starts whatever handles the given URI, not this class; NEW_TASK is added only when the
     * context is not an Activity, because starting from a non-Activity context needs it.
     */
    public static void start(Context context, @NonNull String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @TargetApi(11)
    @Override
    protected void onNewIntent(Intent intent) {
        CustomLogUtil.keyEventLog(this, "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        TLog.i(TAG, "TPDTabActivity.onNewIntent this=" + this);
        LamechManager.getInstance().handlePushNotification(intent);
    }

    @Override
    protected void onRestart() {
        CustomLogUtil.keyEventLog(this, "onRestart");
        super.onRestart();
        TLog.i(TAG, "onRestart this=" + this);
    }

    @Override
    protected void onStart() {
        CustomLogUtil.keyEventLog(this, "onStart");
        super.onStart();
    }


    void doResume() {
        StatRecorder.recordActive("eden_path_active_in", "page_name", getClass().getName());
        StatRecorder.realTimeSend();

        if (mGuideImpl != null) {
            mGuideImpl.onResume();
        }
        //插件安装提示
        String pluginName;
        // A plugin name left in preferences is shown once, and the key is then cleared so the
        // toast does not repeat.
        if (!TextUtils.isEmpty(pluginName = PrefUtil.getKeyString("key_replugin_installed", ""))) {
            ToastUtil.showMessage(this, pluginName);
            PrefUtil.setKey("key_replugin_installed", "");
        }
    }


    @Override
    protected void onResume() {
        CustomLogUtil.keyEventLog(this, "onResume");
        TLog.i("PerformanceMonitor", "TPDTabActivity.onResume.begin");
        super.onResume();

        doResume();

        // Saved here so that onPause can compute the seconds spent on the page.
        mStartSeconds = (int) System.currentTimeMillis() / 1000;

        TLog.i("PerformanceMonitor", "TPDTabActivity.onResume.end");
        LamechPush.onMainActivityResume(TPDStartupActivity.class.getName(), this.getClass().getName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to AntiCheatHelper before normal dispatch, and the event is not
        // changed.
        AntiCheatHelper.get().collectMainPageInfo(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        CustomLogUtil.keyEventLog(this, "onPause");
        super.onPause();

        StatRecorder.recordActive("eden_path_active_out", "page_name", getClass().getName());

        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", getClass().getName());
        // Seconds since the last onResume, worked out from the same expression used there.
        params.put("second", (int) System.currentTimeMillis() / 1000 - mStartSeconds);
        com.daltedex.dialer.base.stat.StatRecorder.record("app_keep_page_active", params);

        EdenActive.activeOut(getClass().getName());
    }

    @Override
    protected void onStop() {
        CustomLogUtil.keyEventLog(this, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CustomLogUtil.keyEventLog(this, "onDestroy");
        super.onDestroy();
        if (mSubscription != null) {
            // Clearing unsubscribes pending requests, so their callbacks do not run against a
            // destroyed activity.
            mSubscription.clear();
        }

        if (mGuideImpl != null) {
            mGuideImpl.onDestroy();
        }
        if (null != mDialogStateCallback) {
            mDialogStateCallback = null;
        }
    }

    @Override
    public void finish() {
        CustomLogUtil.keyEventLog(this, "finish");
        super.finish();
    }

    public int startFromIndex = 0;
    protected boolean hasEverShown = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasEverShown keeps this to the first focus gain of each instance.
        if (hasFocus && !hasEverShown) {
            hasEverShown = true;

            class StartTServiceRunnable implements Runnable {
                @Override
                public void run() {
                    // Exceptions from starting the service are caught and ignored, so a failed
                    // start does not reach the UI thread.
                    try {
                        Intent t9ServiceIntent = new Intent(TPApplication.getAppContext(), TService.class);
                        AndroidOAdapter.startService(TPApplication.getAppContext(), t9ServiceIntent);
                    } catch (Exception e) {
                    }
                }
            }

            // The service starts 2000 ms after first focus, on the UI thread executor.
            UiThreadExecutor.execute(new StartTServiceRunnable(), 2000L);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        CustomLogUtil.keyEventLog(this, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Lets UpgradeRewardCallback get this activity as a Context.
     */
    final Context getContext() {
        return this;
    }
}
