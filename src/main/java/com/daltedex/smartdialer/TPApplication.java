/*
 * Sets up the Android application separately for each process. It detects whether it is running in
 * the main, remote, game or plugin process, and runs shared base setup in all four. Crash
 * reporting, remote config, upgrade checks and the other SDK setup wait until the user accepts the
 * privacy terms. The main process also sets up the HTTP client, the mini-game entry callbacks and
 * periodic background uploads. Context-attach, memory and configuration callbacks are forwarded to
 * RePlugin. The nested AppStateTracer watches activity resumes and pauses, stores foreground and
 * background flags through PrefEssentialUtil on a serial IO queue, and decides when a return to
 * the app should show a splash ad.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.daltedex.android.http.DaltedexHttp;
import com.daltedex.android.http.cache.converter.GsonDiskConverter;
import com.daltedex.android.http.cache.entity.CacheType;
import com.daltedex.android.http.interceptor.GzipRequestInterceptor;
import com.daltedex.base.tplog.TLog;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.BackgroundTimer;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ubt.TracerLifeCycleDecorator;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.eden.UploadInBack;
import com.daltedex.eden.mdid.OaidManager;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.ezdist.EzUpgradeClient;
import com.daltedex.ezdist.EzUpgradeConfig;
import com.daltedex.ezdist.model.AppVersionInfo;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.ads.AdUtils;
import com.daltedex.module_pixelpaint.bean.WatchVideoStrategy;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.appkit.CrashReportManager;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.PluginImp;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.devconsole.utils.CpuUtil;
import com.daltedex.smartdialer.gamecenter.activity.BenefitCenterActivity;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.listener.AccountListener;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.pref.Constants;
import com.daltedex.smartdialer.push.LamechManager;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.tools.PermissionWrapper;
import com.daltedex.smartdialer.usage.StatConst;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.usage.UsageAssist;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.PluginUtil;
import com.daltedex.smartdialer.utils.ProcessUtil;
import com.daltedex.smartdialer.utils.TransferPerfEssentialData;
import com.daltedex.smartdialer.utils.debug.MonitorHandler;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.honor.HonorJourneyActivity;
import com.game.idiomhero.net.SignInterceptor;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Application subclass that keeps the process-wide context in a static field; the static helpers
 * read that field, so they only work once onCreate has started.
 */
public class TPApplication extends BBaseDaemonApplication {
    private static final String TAG = "TPApplication";
    /**
     * Log configuration built once per process by initBaseUtil; a non-null value means TLog has
     * already been initialized in this process.
     */
    private static TLog.Config sConfig;
    /**
     * Set as the first step of onCreate and returned by getAppContext; it is still null before
     * that, including during attachBaseContextByDaemon.
     */
    private static Context sAppCtx;
    /**
     * Recorded as the "dexInstall" timestamp only when greater than zero; a static long starts at
     * 0, so nothing is recorded unless a value was stored here.
     */
    private static long sInstallDexTimestamp;
    /**
     * Serial key shared by the tasks posted here and by AppStateTracer, so the foreground and
     * background bookkeeping goes through one named queue.
     */
    private static String BACKGROUND_TASK_SERIAL = "TPApplication";

    /**
     * Runs in every process, and the order matters. The static context is set before anything that
     * logs, ProcessManager is initialized before the process checks, and super.onCreate runs only
     * after the "tpApplication" timestamp is taken.
     */
    @Override
    public void onCreate() {
        // Set first because logKeyPoint and the PixelPaint callbacks read sAppCtx.
        sAppCtx = this;
        // Must come before every getInst() query below; the four flags are read once and reused
        // inside the privacy callback.
        ProcessManager.initialize(this);
        boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        boolean isCtRemoteProcess = ProcessManager.getInst().isCtRemoteProcess();
        boolean isGameProcess = ProcessManager.getInst().isGameProcess();
        boolean isPluginProcess = ProcessManager.getInst().isPluginProcess();

        // Base setup shared by the four known process kinds: logging and BaseUtil, stats, models,
        // async tasks, and an AppStateTracer whose initial check runs one second later unless an
        // activity resumes first. Any other process skips all of it.
        if (isMainProcess || isCtRemoteProcess || isGameProcess || isPluginProcess) {
            initBaseUtil();
            StatRecorder.initialize(StatConst.USAGE_TYPE, new UsageAssist(), ChannelCodeUtils.isGoogleChannel());
            ModelManager.initialize(this);
            TAsyncTask.init();
            AppStateTracer tracer = new AppStateTracer();
            registerActivityLifecycleCallbacks(tracer);
            tracer.initCheck();
        }

        // The main process logs build info and prepares permissions straight away; the other
        // processes only write a key-log line.
        if (isMainProcess) {
            initMainBaseProcess();
        } else {
            logKeyPoint("onCreate");
        }

        // Heavier setup waits for privacy consent. The listener captures this as that, along with
        // the effectively-final process flags, so each process runs only its own branches when
        // consent arrives.
        if (isMainProcess || isCtRemoteProcess || isGameProcess || isPluginProcess) {
            TPApplication that = this;
            UserPrivacyManager.getInstance().registerUserPrivacyEvent(new UserPrivacyManager.IUserPrivacyEvent() {
                @Override
                public void onPrivacyAgree() {
                    TLog.i("UserPrivacyManager", "main process got privacy event.");
                    // Crash reporting starts in every covered process, subject to the API-level
                    // rule in enableBugly.
                    that.initBugly();
                    if (isMainProcess) {
                        BbaseConfigImpl.initBbase();
                        MonitorHandler.getInst().initialize(that);
                        that.updateWatchVideoStrategy();
                    }

                    if (isMainProcess) {
                        // In the main process, the extra setup, remote config, upgrade client and
                        // push setup run after the Bbase, monitor and video-strategy steps in the
                        // same callback.
                        that.initMainExtraProcess();
                        that.initEzalter();
                        that.initEzUpgrade(); // init after ezalter
                        LamechManager.getInstance().init();
                        // The service start is posted to an IO thread instead of running inside
                        // the consent callback.
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                GameSavedIntentService.startService(that);
                            }
                        }, BackgroundExecutor.ThreadType.IO);
                    }

                    if (isGameProcess) {
                        TracerWrapper.init(that, "game");
                    }

                    // The plugin process initializes only the remote-config client; upgrade and
                    // push setup stay in the main process.
                    if (isPluginProcess) {
                        that.initEzalter();
                    }
                }
            });
        }

        // Page-enter timestamps are cleared in every process. "dexInstall" is recorded only in the
        // main process, and only when a positive value was stored.
        PerformanceMonitor.clearPageEnterTimestamp();
        if (isMainProcess) {
            if (sInstallDexTimestamp > 0) {
                PerformanceMonitor.recordTimestamp("dexInstall", sInstallDexTimestamp);
            }
        }
        PerformanceMonitor.recordTimestamp("tpApplication", System.currentTimeMillis());
        super.onCreate();
        // The crash report manager initializes in every process, unlike the consent-gated crash
        // SDK setup in initBugly.
        CrashReportManager.getInst().initialize(this);

        if (isMainProcess) {
            // The HTTP client is set up only in the main process; other processes do not use
            // DaltedexHttp from this class.
            initDaltedexHttp();
        }
        // RePlugin's onCreate hook runs after all the host setup in this method.
        RePlugin.App.onCreate();
    }


    /**
     * Starts the trade SDK asynchronously. The outcome is only logged, success at info level and
     * failure with its code and message.
     */
    final void initAlibcSdk() {
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "AlibcTradeSDK success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "AlibcTradeSDK fail, code = " + code + ", msg = " + msg);
            }
        });
    }


    private void initAdPlatforms() {
    }

    /**
     * Registers the upgrade client with version code 6703, a fixed app label and the JS version
     * from the manifest meta info, and sends its analytics events to StatRecorder. The auth token
     * is read once, here at init time.
     */
    private void initEzUpgrade() {
        EzUpgradeClient.INSTANCE.init(this,
                new AppVersionInfo(
                        6703,
                        "\u75af\u72c2\u4e50\u6597",
                        ManifestMetaInfoUtil.getJsVersion(this)
                ),

                new EzUpgradeConfig() {
                    @Override
                    public void record(@NotNull String category, @NotNull String action, @NotNull HashMap<String, Object> kv) {
                        StatRecorder.recordWithType(category, action, kv);
                    }
                });
        EzUpgradeClient.INSTANCE.setToken(AccountUtil.getAuthToken());
    }

    /**
     * Called while the base context is attached, before onCreate. RePlugin is attached with its
     * config and a PluginImp is registered under "host". sAppCtx is still null at this point, so
     * nothing here may rely on getAppContext.
     */
    @Override
    public void attachBaseContextByDaemon(Context base) {
        super.attachBaseContextByDaemon(base);
        RePluginConfig cfg = new RePluginConfig();
        cfg.a(true);
        RePlugin.App.attachBaseContext(this, cfg);
        RePlugin.registerGlobalBinder("host", new PluginImp());
    }

    /**
     * Each memory or configuration callback forwards to the matching RePlugin.App hook and then
     * registers a new PluginImp under "host" again, the same call made in
     * attachBaseContextByDaemon.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        RePlugin.App.onLowMemory();
        RePlugin.registerGlobalBinder("host", new PluginImp());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RePlugin.App.onTrimMemory(level);
        RePlugin.registerGlobalBinder("host", new PluginImp());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RePlugin.App.onConfigurationChanged(newConfig);
        RePlugin.registerGlobalBinder("host", new PluginImp());
    }

    /**
     * Runs synchronously in onCreate before consent. It only logs build info, checks transferred
     * essential prefs and initializes PermissionWrapper. The %4d field pads the version to four
     * characters, which 6703 already fills.
     */
    private void initMainBaseProcess() {
        logKeyPoint(String.format("onCreate.  " +
                        "appVersion=[%4d] buildType=[%s] isDebug=[%b] buildTime=[%s]",
                6703, "release", false, "2021-05-14 17:54:49"));
        TLog.i("PerformanceMonitor", "TPApplication.onCreate.begin");
        TransferPerfEssentialData.checkTransferData();
        PermissionWrapper.init();
    }

    /**
     * Main-process setup that runs after consent. It resets the stored app-state keys on the
     * serial IO queue, wires the mini-game module callbacks, starts tracing and the OAID lookup,
     * and schedules periodic uploads.
     */
    private void initMainExtraProcess() {
        ModelManager.setupEnvironment(sAppCtx);
        AndroidOAdapter.bindAllService(this);
        AndroidOHandler.getInst().init(this);
        MonitorHandler.getInst().checkStart();
        AccountUtil.registerListener(new AccountListener());
        // Resets the stored foreground and background state, so AppStateTracer starts this launch
        // as "background, no foreground timestamp". It also stores the main and remote process CPU
        // times and the launch id. The task runs under BACKGROUND_TASK_SERIAL, the same key the
        // tracer's status updates use.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int pid = android.os.Process.myPid();
                long cputime_main = CpuUtil.getProcCpuTime(pid);
                long cputime_remote = CpuUtil.getProcCpuTime(ProcessManager.getInst().getRemotePid());
                TLog.i(TAG, "app.init  cputime_main=[%d] cputime_remote=[%d]", cputime_main, cputime_remote);
                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0l);
                PrefEssentialUtil.setKey("app_enter_foreground_nanos", 0l);
                PrefEssentialUtil.setKey("app_enter_background_nanos", 0l);
                PrefEssentialUtil.setKey("app_status_change_index", 0);
                PrefEssentialUtil.setKey("app_last_cputime_main", cputime_main);
                PrefEssentialUtil.setKey("app_last_cputime_remote", cputime_remote);
                PrefEssentialUtil.setKey("app_launch_id", PerformanceMonitor.getLaunchId());
                PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
                PrefEssentialUtil.setKey("activity_status", false);
                PrefEssentialUtil.setKey("app_status", false);
                if ("debug".equals("release") || "daily".equals("release")) {
                    PrefEssentialUtil.setKey("internal_user", true);
                    TLog.i(TAG, "internal user!");
                }
            }
        }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        TLog.i("PerformanceMonitor", "TPApplication.onCreate.end");
        PluginUtil.prepare();
        PerformanceMonitor.recordTimestamp("tpApplicationEnd", System.currentTimeMillis());
        AdGateUtil.checkState();
        // Callback object the mini-game module uses to ask about ad switches, remote config and
        // channel, and to open host screens.
        PixelPaintExpEntry.init(new PixelPaintExpEntry.ExpCallback() {

            @Override
            public boolean canShow(String key) {

                // The "is_zhitou_open" key is answered by Controller.isZhuiTouAd; every other key
                // goes to Controller.canShow.
                if (TextUtils.equals(key, "is_zhitou_open")) {
                    return Controller.isZhuiTouAd();
                } else {
                    return Controller.canShow(key);
                }
            }

            @Override
            public int getCriticalVideoCount(String key) {
                return Controller.getCriticalVideoCount(key);
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(sAppCtx);
            }

            @Override
            public void launchWebView(String url) {
                // The activity is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set; Android requires that flag when starting an
                // activity from outside an activity context.
                Intent intent = new Intent(sAppCtx, BrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target_forward_url", url);
                sAppCtx.startActivity(intent);
            }

            @Override
            public boolean shouldShowPolicyDialog() {
                // True only for channel code "01000P"; every other channel gets false.
                return "01000P".equals(ChannelCodeUtils.getChannelCode(sAppCtx));
            }

            @Override
            public boolean shouldShowAd() {
                return AdGateUtil.isAdOpen();
            }


            @Override
            public void ezTrigger(ArrayList<String> arrayList) {
                EzalterUtil.triggerDiv(arrayList);
            }

            @Override
            public String ezGetValue(String key, String value) {
                return EzalterUtil.getValue(key, value);
            }

            @Override
            public String getControllerValue(String key) {
                // Same Controller lookup that BaseUtil's adapter uses in getControllerResult.
                return Controller.getInst().getResult(key);
            }

            @Override
            public void startGloryRoad() {
                HonorJourneyActivity.start(sAppCtx, "puzzle");
            }

            @Override
            public void onCoinClick() {
                WithdrawActivity.start(sAppCtx);
            }

            @Override
            public void onPieceClick() {
                BenefitCenterActivity.start(sAppCtx, null);
            }

            @Override
            public void onWithdrawCouponClick() {
                CouponCenterActivity.start(sAppCtx);
            }

            @Override
            public void gotoRanking() {
            }
        });
        // The main process initializes its tracer here, while the game process initializes its own
        // in the privacy callback. The decorator registered next receives every activity lifecycle
        // event in this process.
        TracerWrapper.init(this, "main");
        registerActivityLifecycleCallbacks(new TracerLifeCycleDecorator());
        AdLimitUtil.fetchAdDuration();
        OaidManager.init(this);
        OaidManager.requestOaid(this, false);
        // The task reads the auth token on every run, so a token that appears after login is used
        // by later uploads. It is scheduled with arguments of 15000 and 30000 milliseconds.
        BackgroundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UploadInBack.getInstance().checkAndUpload(
                        AccountUtil.getAuthToken(), false);
            }
        }, 15000, 30000);
    }

    /**
     * Main process only, as onCreate shows. The client turns caching off, adds
     * GzipRequestInterceptor, and allows 600_000 ms (ten minutes) each for connect, read and
     * write; debug logging is off.
     */
    private void initDaltedexHttp() {
        DaltedexHttp.init(this);
        DaltedexHttp.getInstance()
                .setBaseUrl("https://api.service.example/")
                .setCacheMode(CacheType.NO_CACHE)
                .setCacheDiskConverter(new GsonDiskConverter())
                .addInterceptor(new GzipRequestInterceptor())
                .setReadTimeOut(600_000L)
                .setConnectTimeout(600_000L)
                .setWriteTimeOut(600_000L)
                .debug("IdiomHttp", false);
    }

    /**
     * Shared by all four process kinds. TLog is configured only on the first call in a process,
     * because sConfig is static. BaseUtil gets an adapter with fixed release answers: no debug
     * server or debug modes, an empty proxy list, a null loop config and null extra info.
     */
    private void initBaseUtil() {
        if (sConfig == null) {
            sConfig = TLog.createConfig()
                    .setConsoleLogLevel(3)
                    .setFileLogLevel(2)
                    .setConsoleLogLevelMin(4)
                    .setFileLogLevelMin(4)
                    .setFileMaxSize(1L)
                    .setEnableTinyFormat(14)
                    .setFilePath("sdcard/tplog/baseutil.log")
                    .setConsoleUnifiedTag("baseutil");
            TLog.initialize(this, sConfig);
        }

        // Values read inside these adapter methods, such as the user-agent pref and the channel
        // code, are read each time BaseUtil calls them, not fixed at this point.
        BaseUtil.init(new BaseUtil.IAdapter() {

            @Override
            public RequestConfig.RequestConfigBuilder getRequestConfigBuilder() {
                // A new builder is made on each call, with gzip support and the stored WebView
                // user agent, or an empty string when that pref is unset.
                return new RequestConfig.RequestConfigBuilder()
                        .supportGzip(true)
                        .webviewUserAgent(PrefUtil.getKeyString("webview_user_agent", ""));
            }

            @Override
            public ArrayList<String> getWS2ProxyAddress() {
                return new ArrayList<>();
            }

            @Override
            public BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder() {
                // Package name, version code and build type match the values returned by
                // getApplicationId and getCurVersionCode.
                return new BasePackageInfo.BasePackageInfoBuilder()
                        .packageName("com.game.matrix_crazygame")
                        .versionCode(6703)
                        .channelCode(ChannelCodeUtils.getChannelCode(TPApplication.this))
                        .buildType("release")
                        .logToFile(false)
                        .isLogEnable(false)
                        .appName(Constants.MATRIX_APP_NAME)
                        .weixinAppId("YOUR_WEIXIN_APP_ID")
                        .appGroup("com.daltedex.crazygame")
                        .useHawaii(true)
                        .sdDirName("com.game.matrix_crazygame");
            }

            @Override
            public String getControllerResult(String key) {
                return Controller.getInst().getResult(key);
            }

            @Override
            public boolean isDebugServer() {
                return false;
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public boolean isStrictDebugMode() {
                return false;
            }

            @Override
            public String getSimPhoneNumber() {
                return "";
            }


            @Override
            public LooopRequestConfig getLooopConfig() {
                return null;
            }


            @Override
            public Interceptor getSelfInterceptor() {
                // A new SignInterceptor is returned on every call.
                return new SignInterceptor();
            }

            @Override
            public Context getAppContext() {
                // Delegates to the static getAppContext, so it returns null if called before
                // onCreate sets sAppCtx.
                return TPApplication.this.getAppContext();
            }

            @Override
            public Object getExtraInfo(Object key) {
                return null;
            }

            @Override
            public Object getExtraInfo(final String key) {
                return null;
            }
        });
        // Called only after BaseUtil.init has registered the adapter above.
        NetHandler.init();
    }

    /**
     * Returns the Application stored at the start of onCreate, or null before that.
     */
    public static Context getAppContext() {
        return sAppCtx;
    }


    /**
     * On API levels below 21, or 23 and up, every process qualifies; on 21 and 22 only the main
     * and remote processes do. For example, the game process on API 22 gets false and skips crash
     * reporting.
     */
    private boolean enableBugly() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                || ProcessManager.getInst().isMainProcess()
                || ProcessManager.getInst().isCtRemoteProcess();
    }

    /**
     * Returns early when enableBugly is false. Otherwise the SDK setup runs inside a TAsyncTask's
     * doInBackground, and MonitorHandler.checkStart runs after it in the same task.
     */
    private void initBugly() {
        if (!enableBugly()) {
            return;
        }
        class _1BuglyInitAsyncTask extends TAsyncTask {

            protected Object doInBackground(Object params[]) {
                doInitBugly(sAppCtx);
                MonitorHandler.getInst().checkStart();
                return null;
            }
        }
        new _1BuglyInitAsyncTask().execute();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AndroidOHandler.getInst().unregisterReceiver();
    }

    /**
     * Builds the crash-report strategy, then sets channel, version and user id. Only the main
     * process installs the crash callback, which supplies an empty key-value map and the UTF-8
     * bytes of a fixed string as extra data, or null if encoding fails. setUploadProcess ends up
     * equal to isMainProcess in every process.
     */
    private void doInitBugly(Context ctx) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        if (isMainProcess) {
            strategy.setUploadProcess(true);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                              String errorStack) {
                    return new LinkedHashMap<>();
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
        strategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(ctx, ChannelCodeUtils.getChannelCode(ctx));
        // The version string is "6703_" followed by the manifest's bugly version, so a meta value
        // of "x" gives "6703_x".
        CrashReport.setAppVersion(ctx, "6703_" + ManifestMetaInfoUtil.getBuglyVersion(ctx));

        boolean isCtRemoteProcess = ProcessManager.getInst().isCtRemoteProcess();
        // The user id comes from the essential prefs and is set only in the main and remote
        // processes, and only when it is non-empty.
        if (isMainProcess || isCtRemoteProcess) {
            String crash_user_id = PrefEssentialUtil.getKeyString("account_user_id", "");
            if (!TextUtils.isEmpty(crash_user_id)) {
                CrashReport.setUserId(crash_user_id);
            }
        }
    }

    //---------------- debugging

    private static void logKeyPoint(String msg) {
        // %15s right-aligns the bracketed short process name in a 15-character field. A short name
        // "main" becomes "[main]" preceded by nine spaces, then " ### " and the message. It reads
        // sAppCtx, which onCreate sets on its first line.
        CustomLogUtil.keyLog(TAG, String.format("%15s ### %s", String.format("[%s]", ProcessUtil.getCurrentProcessShortName(sAppCtx)), msg));
    }

    @SuppressWarnings("unused")
    private void doInitSmallVideo(Context ctx) {
        if (ExternalStorage.getTouchPalContactDir() == null) {
            return;
        }
    }

    /**
     * Starts the remote-config client with the app name as key, the device identifier from
     * Activator, and a preload list of 35 division keys: ten coupon-update, ten count-update, five
     * withdraw and ten game-DIY conditions. If an auth token exists it then triggers a token
     * update for the CN region; with no token, only a warning is logged.
     */
    private void initEzalter() {
        String appkey = Constants.MATRIX_APP_NAME;
        String identifier = Activator.getUniqueIdentifier();
        TLog.i("Ezalter", "app identifier: " + identifier);
        ArrayList<String> preloadArray = new ArrayList<>();
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_1");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_2");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_3");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_4");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_5");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_6");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_7");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_8");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_9");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUPON_UPDATE_10");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_1");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_2");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_3");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_4");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_5");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_6");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_7");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_8");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_9");
        preloadArray.add("DIV_CONDITION_ZHITOU_COUNT_UPDATE_10");
        preloadArray.add("DIV_CONDITION_WITHDRAW_1");
        preloadArray.add("DIV_CONDITION_WITHDRAW_2");
        preloadArray.add("DIV_CONDITION_WITHDRAW_3");
        preloadArray.add("DIV_CONDITION_WITHDRAW_4");
        preloadArray.add("DIV_CONDITION_WITHDRAW_5");
        preloadArray.add("DIV_CONDITION_GAMEDIY_1");
        preloadArray.add("DIV_CONDITION_GAMEDIY_2");
        preloadArray.add("DIV_CONDITION_GAMEDIY_3");
        preloadArray.add("DIV_CONDITION_GAMEDIY_4");
        preloadArray.add("DIV_CONDITION_GAMEDIY_5");
        preloadArray.add("DIV_CONDITION_GAMEDIY_6");
        preloadArray.add("DIV_CONDITION_GAMEDIY_7");
        preloadArray.add("DIV_CONDITION_GAMEDIY_8");
        preloadArray.add("DIV_CONDITION_GAMEDIY_9");
        preloadArray.add("DIV_CONDITION_GAMEDIY_10");
        EzalterClient.getInstance().initialize(this, appkey, identifier, "", preloadArray);
        final String authToken = AccountUtil.getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            String activateType = PrefUtil.getKeyString("activate_type", "new");
            // "activate_type" defaults to "new". Exactly "new" maps to NEW, and any other stored
            // value maps to UPGRADE.
            EzalterClient.getInstance().triggerTokenUpdate(authToken, EzalterClient.ActivateRegion.CN,
                    TextUtils.equals(activateType, "new") ? EzalterClient.ActivateType.NEW : EzalterClient.ActivateType.UPGRADE);
        } else {
            TLog.w("Ezalter", "token is empty now");
        }
    }

    /**
     * Fetches the watch-video strategy for version "v1" on the network scheduler and handles the
     * reply on the main thread. Only a non-null response with resultCode 2000 and a non-null
     * result updates AdUtils; any other response, completion or error leaves the current strategy
     * as it is.
     */
    private void updateWatchVideoStrategy() {
        NetHandler.createService(GameCenterService.class).getWatchVideoStrategy(AccountUtil.getAuthToken(), "v1")
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WatchVideoStrategy>>() {
                    @Override
                    public void onNext(BaseResponse<WatchVideoStrategy> watchVideoStrategyBaseResponse) {
                        if (watchVideoStrategyBaseResponse != null
                                && watchVideoStrategyBaseResponse.resultCode == 2000
                                && watchVideoStrategyBaseResponse.result != null) {
                            AdUtils.updateWatchVideoStrategy(watchVideoStrategyBaseResponse.result);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The same 6703 is used for the upgrade client, BasePackageInfo and the crash-report version.
     */
    public static int getCurVersionCode() {
        return 6703;
    }

    protected static boolean isPopUpActivityAlive() {
        return false;
    }

    /**
     * The same id that BaseUtil receives as its packageName.
     */
    @Override
    public String getApplicationId() {
        return "com.game.matrix_crazygame";
    }

    public void initImageLoader() {
    }

    /**
     * Per-process tracker; each covered process registers one instance in onCreate. State lives in
     * PrefEssentialUtil under "activity_status" (an activity is resumed) and "app_status" (the app
     * counts as foreground). Updates run on the BACKGROUND_TASK_SERIAL IO queue, and a pause marks
     * the app background only after a one-second check finds no resumed activity.
     */
    static class AppStateTracer implements Application.ActivityLifecycleCallbacks {
        private final long MAX_TRANSITION_TIME = 1000L;

        private Activity mCurrentActivity;

        private boolean mShouldCheckInitTask;
        private boolean mIsOnCreate;
        private boolean mNoQuickExit;

        private String mCurrentActivityName;

        private final String CHECK_APP_INIT_STATUS_TASK_ID = "check_app_init_status";
        private final String CHECK_APP_STATUS_TASK_ID = "check_app_status";

        private final long ENTER_BG_TIME_DELAY_CHECK_MILLS = 5000l;
        private final String ENTER_BG_TIME_TASK_ID = "enter_bg_time";
        private final String ENTER_BG_TIME_SERIAL_ID = "enter_bg_time";

        /**
         * Time of the latest background transition during unfinished startup;
         * StartupEnterBackgroundRunnable reads it five seconds later.
         */
        private long mEnterBackgroundTime;
        /**
         * Set to 1 when the main process records a background entry and 2 when the plugin process
         * does; it stays 0 until then. isProcessMatch compares against it.
         */
        private int enterBackgroundProcess;

        /**
         * Kept as fields so the same runnable instances are posted under their task ids.
         */
        private Runnable mCheckAppBackgroundRunnable = new CheckAppBackgroundRunnable();
        private Runnable mStartupEnterBackgroundRunnable = new StartupEnterBackgroundRunnable();

        private static final HashSet<String> PASSIVE_HOME_OTS_SET = new HashSet<String>() {
            {
                add(TPDTabActivity.class.getName());
            }
        };

        /**
         * Arms the startup check. One second after init, CheckAppInitStatusRunnable reports
         * background to ProcessManager and PerformanceMonitor if no activity is marked resumed;
         * the first onActivityResumed cancels it.
         */
        void initCheck() {
            mShouldCheckInitTask = true;
            BackgroundExecutor.execute(new CheckAppInitStatusRunnable(), CHECK_APP_INIT_STATUS_TASK_ID, 1000l, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        }

        /**
         * Resume path. The init check and any pending background check are cancelled first. The
         * serial task then marks the activity foreground and calls onAppEnterForeground only on a
         * change from background to foreground. Switching between two activities never flips
         * app_status: the pause's delayed check is either cancelled or finds activity_status true
         * when it runs.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            logKeyPoint(String.format("onActivityResumed  className=[%s]", activity.getClass().getName()));
            mCurrentActivity = activity;
            mCurrentActivityName = activity.getClass().getName();
            if (mShouldCheckInitTask) {
                BackgroundExecutor.cancelAll(CHECK_APP_INIT_STATUS_TASK_ID, false);
                mShouldCheckInitTask = false;
            }

            MonitorHandler.getInst().checkStart();
            BackgroundExecutor.cancelAll(CHECK_APP_STATUS_TASK_ID, false);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    setActivityForeground(true);
                    if (isAppForeground()) {
                        return;
                    }
                    onAppEnterForeground();
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);

            // A returning user sees the splash only when Controller enables it, this process is
            // the one that recorded the background entry, and a last_back_time exists. For
            // example, a 30-second interval gives a 30000 ms limit, so a return 45000 ms after
            // last_back_time shows the splash ad and a return after 20000 ms does not.
            if (Controller.isSplashOpen() && this.isProcessMatch(activity) && !mIsOnCreate) {
                StatRecorder.recordEvent("key_path_splash", "lastBackTime");
                // Multiplying by 1000L widens the value to long before the product, so a large
                // second count cannot overflow int.
                long splashIntervalMillis = Controller.getSplashIntervalSecond() * 1000L;
                long lastBackTime = PrefUtil.getKeyLong("last_back_time", 0);
                if (lastBackTime != 0 && System.currentTimeMillis() - PrefUtil.getKeyLong("last_back_time", 0) > splashIntervalMillis) {
                    StatRecorder.record(StatConst.MATRIX_PATH, "key_open_app_from_back_right", "1");
                    StartupCommercialManager.decideShowCommercialAdAndCacheInfo(activity, AdsConstant.AD_SPLASH_ADS);
                }
            }
            // Removed on every resume, whether or not the splash was shown, so a later resume with
            // no new background entry cannot show it again.
            PrefUtil.deleteKey("last_back_time");
        }

        /**
         * The main process matches when it recorded the background entry (1). The plugin process
         * matches only when it did (2) and the resumed activity is a portrait game.
         */
        private boolean isProcessMatch(Activity activity) {
            if (ProcessManager.getInst().isMainProcess() && enterBackgroundProcess == 1) {
                return true;
            } else if (ProcessManager.getInst().isPluginProcess() && enterBackgroundProcess == 2) {
                return isPortraitGame(activity);
            }
            return false;
        }

        /**
         * The plugin name is the class name with ".MainActivity" removed, so "a.b.MainActivity"
         * gives "a.b". The class is loaded through that plugin's class loader and its
         * isPortraitGame method is invoked by reflection. Any exception leaves the result false,
         * and two fixed MainActivity classes always count as portrait.
         */
        private boolean isPortraitGame(Activity activity) {
            boolean isPortrait = false;
            try {
                String className = activity.getClass().getName();
                String pluginName = null;
                if (!TextUtils.isEmpty(className)) {
                    pluginName = className.replace(".MainActivity", "");
                }
                if (!TextUtils.isEmpty(pluginName)) {
                    ClassLoader pluginClassLoader = RePlugin.fetchClassLoader(pluginName);
                    Class<?> clazz = pluginClassLoader.loadClass(className);
                    Method method = clazz.getMethod("isPortraitGame");
                    isPortrait = (boolean) method.invoke(clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isPortrait || "com.game.matrix_kaola.MainActivity".equals(activity.getClass().getName()) || "com.game.matrix_lianliankan.MainActivity".equals(activity.getClass().getName())) {
                return true;
            }
            return false;
        }

        /**
         * Clears the current activity, then, on the serial queue, marks no activity as resumed. If
         * the app is still marked foreground, a CheckAppBackgroundRunnable is queued one second
         * later under CHECK_APP_STATUS_TASK_ID, which the next resume cancels.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            logKeyPoint(String.format("onActivityPaused  className=[%s]", activity.getClass().getName()));
            mCurrentActivity = null;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    setActivityForeground(false);
                    if (!isAppForeground()) {
                        return;
                    }
                    BackgroundExecutor.execute(mCheckAppBackgroundRunnable, CHECK_APP_STATUS_TASK_ID, 1000, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        }

        /**
         * MemoryMonitor receives each activity creation and destruction in this process.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            logKeyPoint(String.format("onActivityCreated  className=[%s]", activity.getClass().getName()));
            MemoryMonitor.getInst().onActivityCreated(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            logKeyPoint(String.format("onActivityStopped  className=[%s]", activity.getClass().getName()));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logKeyPoint(String.format("onActivityDestroyed  className=[%s]", activity.getClass().getName()));
            MemoryMonitor.getInst().onActivityDestroyed(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        private void setActivityForeground(boolean bForeground) {
            PrefEssentialUtil.setKey("activity_status", bForeground);
        }

        private boolean isActivityForeground() {
            return PrefEssentialUtil.getKeyBoolean("activity_status", false);
        }

        /**
         * The change timestamp and app_status are written only on an actual change, so repeated
         * calls keep the original change time. The steps below run on every call: in the
         * foreground, a top activity named like TPDTabActivity's simple name turns on the offline
         * dialog; in the background, the current time is stored under key_app_background_time.
         */
        private void setAppForeground(boolean bForeground) {
            if (isAppForeground() != bForeground) {
                PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
                PrefEssentialUtil.setKey("app_status", bForeground);
                TLog.i(TAG, "setAppForeground_" + bForeground + " mCurrentActivityName : " + mCurrentActivityName);
            }

            if (bForeground) {
                if (MemoryMonitor.getInst().getTopActivityName().equals(TPDTabActivity.class.getSimpleName())) {
                    DialogManager.getInstance().setShowOffline(true);
                }
            } else {
                PrefUtil.setKey("key_app_background_time", System.currentTimeMillis());
            }
        }

        private boolean isAppForeground() {
            return PrefEssentialUtil.getKeyBoolean("app_status", false);
        }

        /**
         * Sets the foreground flag and cancels a pending startup-background record if startup has
         * not finished. It keeps the first foreground timestamp of a session: the timestamp is
         * written only while the stored value is zero or less, and onAppEnterBackground resets it.
         */
        private void onAppEnterForeground() {
            logKeyPoint(String.format(" -------------- onAppEnterForeground"));
            setAppForeground(true);
            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                BackgroundExecutor.cancelAll(ENTER_BG_TIME_TASK_ID, false);
            }
            if (PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0L) <= 0L) {
                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", System.currentTimeMillis());
            }
            notifyAppStateForAndes(true);
            ProcessManager.getInst().onAppForeground();
            PerformanceMonitor.onAppForeground();
            CrashReportManager.getInst().onAppForeground();
        }

        /**
         * Clears the foreground flag. During unfinished startup it stores the time and schedules a
         * record five seconds later, which a return to foreground before then cancels. The main
         * and plugin processes also remember which process went to background, and when, for the
         * splash check.
         */
        private void onAppEnterBackground() {
            logKeyPoint(String.format(" ------ onAppEnterBackground"));
            setAppForeground(false);
            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                mEnterBackgroundTime = System.currentTimeMillis();
                BackgroundExecutor.execute(mStartupEnterBackgroundRunnable, ENTER_BG_TIME_TASK_ID, ENTER_BG_TIME_DELAY_CHECK_MILLS, ENTER_BG_TIME_SERIAL_ID, BackgroundExecutor.ThreadType.IO);
            }
            if ((ProcessManager.getInst().isMainProcess() || ProcessManager.getInst().isPluginProcess()) && !isAppForeground()) {
                if (ProcessManager.getInst().isMainProcess()) {
                    enterBackgroundProcess = 1;
                } else {
                    enterBackgroundProcess = 2;
                }
                PrefUtil.setKey("last_back_time", System.currentTimeMillis());
            }
            long foregroundTimestamp = PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0L);
            if (foregroundTimestamp > 0L) {
                // Integer division drops the remainder, so 95400 ms in the foreground gives 95
                // seconds.
                long seconds = (System.currentTimeMillis() - foregroundTimestamp) / 1000L;
                // Defaults to true when unset; the key is deleted at the end of this method, so
                // the next session falls back to the default again.
                boolean passive = PrefEssentialUtil.getKeyBoolean("is_passive_active", true);
                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0L);
                logKeyPoint(String.format("foregroundTime=[%d] passive=[%b]", seconds, passive));
                Map<String, Object> keyValues = new HashMap();
                keyValues.put("second", seconds);
                keyValues.put("passive", passive);
                StatRecorder.record("app_keep_forground_active", keyValues);
            }
            // realTimeSend runs after both records have been added.
            StatRecorder.record("path_usage_sequence", "usage_id", "099");
            StatRecorder.realTimeSend();
            notifyAppStateForAndes(false);
            ProcessManager.getInst().onAppBackground();
            PerformanceMonitor.onAppBackground();
            PrefEssentialUtil.deleteKey("is_passive_active");
            CrashReportManager.getInst().onAppBackground();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        private void notifyAppStateForAndes(boolean bForeground) {
        }


        /**
         * Startup check queued by initCheck. It only reports background to the monitors and does
         * not touch the stored flags.
         */
        private class CheckAppInitStatusRunnable implements Runnable {
            @Override
            public void run() {
                if (!isActivityForeground()) {
                    ProcessManager.getInst().onAppBackground();
                    PerformanceMonitor.onAppBackground();
                }
            }
        }

        /**
         * Delayed pause check that calls onAppEnterBackground only when no activity has resumed in
         * the meantime.
         */
        private class CheckAppBackgroundRunnable implements Runnable {
            @Override
            public void run() {
                if (!isActivityForeground()) {
                    onAppEnterBackground();
                }
            }
        }

        /**
         * Records the startup background time only if startup is still unfinished five seconds
         * after the background entry.
         */
        private class StartupEnterBackgroundRunnable implements Runnable {
            @Override
            public void run() {
                if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                    PerformanceMonitor.recordTimestamp("startupEnterBackground", mEnterBackgroundTime);
                }
            }
        }
    }

}
