/*
 * Shows a loading screen while a game's plugin APK downloads, turns download progress into a coin
 * count, then claims those coins from a server, installs and preloads the APK through RePlugin and
 * opens the game. start() packs a GameBodyCell into the intent, and onCreate reads it back, picks
 * the layout and orientation, and may show a one-time mask. onCreate then starts or joins the
 * download and registers a connectivity receiver. DownloadCallback updates the progress views, and
 * on its first onFinished it calls requestCoins, whose response or error leads to
 * onDownloadFinished, which closes the activity a second later. The lifecycle callbacks, the
 * download listener and the network callbacks share mOnPause, mMaxCoins and mHasFinished.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.basic.util.NetworkStateUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.DownloadListener;
import com.daltedex.smartdialer.download.DownloadManager;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.view.GameLoadingMask;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.NotchUtils;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 加载游戏前, 引导页面
 */
public class CellLoadingActivity extends BaseActivity {
    private static final String TAG = "CellLoadingActivity";
    /**
     * Game descriptor from the intent: apkUrl keys the download and listener registration, apkName
     * names the downloaded file, and packageName tags stats and prefs.
     */
    GameBodyCell mCell;

    private TextView mCoinTv;
    private ImageView mBgIv, mProgressIcon;
    private DownloadCallback mListener;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private NetWorkStateReceiver mNetworkReceiver;
    /**
     * Set by onResume/onPause; when true, result toasts are skipped and onDownloadFinished stores
     * a message in prefs instead of launching the game.
     */
    private boolean mOnPause;
    /**
     * Guards DownloadCallback.onFinished so the coin request and end stat run at most once per
     * activity instance.
     */
    private boolean mHasFinished;
    /**
     * Written only when progress is exactly 1.0f, so if that value never arrives the coin request
     * sends 0.
     */
    private int mMaxCoins;
    /**
     * mFirstBackTime holds the last back press that showed the exit hint; mDuration holds the
     * download start time used for the fake_loading_end duration stat.
     */
    private long mFirstBackTime, mDuration;

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required to start an activity
     * from outside an activity; the cell travels as a Serializable inside a bundle stored under
     * "EXTRA_DATA".
     */
    public static void start(GameBodyCell cell) {
        Context context = TPApplication.getAppContext();
        Intent intent = new Intent(context, CellLoadingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cell", cell);
        intent.putExtra("EXTRA_DATA", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only this screen's listener by the same apkUrl key; the download itself is not
        // cancelled here, so a later instance can rejoin it through the isDownloading branch of
        // startDownload.
        DownloadManager.getInstance().unregisterListener(mCell.apkUrl, mListener);
        unregisterReceiver(mNetworkReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.fitStatusBar(this);
        NotchUtils.fitsNotchScreen(this);
        // Reads the bundle and key written by start().
        Bundle b = getIntent().getBundleExtra("EXTRA_DATA");
        mCell = (GameBodyCell) b.getSerializable("cell");
        mListener = new DownloadCallback();
        // The cell's isLandscape flag selects both the layout file and the locked screen
        // orientation.
        if (mCell !=null ) {
            if (mCell.isLandscape()) {
                setContentView(R.layout.layout_cell_loading_landscape);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setContentView(R.layout.layout_cell_loading_portrait);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Must follow setContentView, because fitCell and the download listener write into the
        // views found here.
        initView();
        fitCell();
        // The mask appears only once per install: the pref flag is set as soon as it is added, and
        // tapping it removes it from the mask container.
        if(!PrefUtil.getKeyBoolean("game_loading_mask_show", false)) {
            final FrameLayout mFrameLayout = findViewById(R.id.mask);
            View mView = new GameLoadingMask(CellLoadingActivity.this, mCell.isLandscape());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFrameLayout.removeAllViews();
                    StatRecorder.recordExtraEvent("path_game_center", "fake_loading_cover_click", "game", mCell.packageName);
                }
            });
            mFrameLayout.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            PrefUtil.setKey("game_loading_mask_show", true);
            StatRecorder.recordExtraEvent("path_game_center", "fake_loading_cover_show", "game", mCell.packageName);
        }
        // Runs after the views exist, because an already-running download may report progress to
        // the listener straight away.
        startDownload();
        if (NetworkUtil.isWifi()) {
            ToastUtil.showMessage(this, "游戏存在联网部分，注意保持wifi连接，避免流量消耗");
        } else {
            ToastUtil.showMessage(this, "游戏存在联网部分，当前wifi未连接，注意流量消耗");
        }
        // Any connectivity change from here on lets NetWorkStateReceiver restart a stalled
        // download; onDestroy unregisters it.
        mNetworkReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        StatRecorder.recordExtraEvent("path_game_center", "fake_loading_show", "game", mCell.packageName);
    }

    public void initView() {
        mBgIv = findViewById(R.id.bg);
        mCoinTv = findViewById(R.id.game_loading_coin_tv);
        mProgressIcon = findViewById(R.id.body_icon);
        // This id comes from a different R class than the other views.
        mProgressBar = findViewById(com.daltedex.business.R.id.progress);
        mProgressTv = findViewById(R.id.progress_tv);
    }

    private void fitCell() {
        if (mCell != null) {
            // Glide loads with the application context; if a load fails, a bundled drawable is
            // shown instead.
            Glide.with(TPApplication.getAppContext()).load(mCell.loadingUrl).dontAnimate()
                    .error(R.drawable.game_loading_bg).into(mBgIv);
            Glide.with(TPApplication.getAppContext()).load(mCell.loadingIcon).dontAnimate()
                    .error(R.drawable.game_loading_coin).into(mProgressIcon);
            // The progress bar's drawable is built from the cell's loadingProgressColor.
            mProgressBar.setProgressDrawable(GameCellUtil.getCellLoadingProgressBg(mCell.loadingProgressColor));
        }
    }

    public void startDownload() {
        // If this URL is already downloading, for example from an earlier instance, only the
        // listener is attached, so no second download starts. Otherwise a new download goes into
        // the default directory under apkName, the same path onDownloadFinished installs from.
        if (DownloadManager.getInstance().isDownloading(mCell.apkUrl)) {
            DownloadManager.getInstance().registerListener(mCell.apkUrl, mListener);
        } else {
            DownloadManager.getInstance().add(
                    mCell.apkUrl,
                    DownloadManager.getInstance().getDefaultDirectory(),
                    mCell.apkName,
                    mListener,
                    true
            );
        }
        // Start time for the duration reported in DownloadCallback.onFinished.
        mDuration = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // Double-press exit: a first press, or one more than 2000 ms after the last hint, shows
        // the hint and resets the timer. Presses at 0 ms and 1500 ms exit; presses at 0 ms and
        // 2500 ms show the hint again.
        if (mFirstBackTime == 0 || System.currentTimeMillis() - mFirstBackTime > 2000) {
            ToastUtil.showMessage(this, "再按一次退到首页", 0);
            mFirstBackTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOnPause = true;
    }

    /**
     * Claims mMaxCoins for this game (is_double 0) with a timestamp in seconds; the network call
     * runs on the io scheduler and its result is handled on the main thread. Every outcome ends in
     * onDownloadFinished.
     */
    private void requestCoins() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", mCell.packageName);
        map.put("is_double", 0);
        map.put("coins", mMaxCoins);

        long ts = System.currentTimeMillis() / 1000;
        NetHandler.createService(GameCenterService.class)
                .sendCoins(NetHandler.getToken(), ts, map, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<SendCoins>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still proceeds to install and launch, only with
                        // isSucceed false.
                        onDownloadFinished(false);
                    }

                    @Override
                    public void onNext(BaseResponse<SendCoins> commonResponse) {
                        // The "app_status" pref, true by default, gates every result toast here
                        // and the direct launch in onDownloadFinished.
                        boolean isContactsUploaded = PrefEssentialUtil.getKeyBoolean("app_status", true);
                        boolean success = true;
                        String msg;
                        // resultCode 2000 with a non-null result counts as success; 20001 means
                        // the loading coins were already claimed; any other code shows a failure
                        // toast with that code.
                        if (commonResponse != null && commonResponse.resultCode == 2000 && commonResponse.result != null) {
                            msg = "您等待期间共获得金币" + mMaxCoins;
                            if (isContactsUploaded) {
                                if (!mOnPause) {
                                    ToastUtil.showMessage(TPApplication.getAppContext(), msg);
                                }
                            }
                        } else if(commonResponse != null && commonResponse.resultCode == 20001) {
                            success = false;
                            msg = "加载时的金币只能领一次哦";
                            if (isContactsUploaded) {
                                if (!mOnPause) {
                                    ToastUtil.showMessage(TPApplication.getAppContext(), msg);
                                }
                            }
                        } else {
                            success = false;
                            if (isContactsUploaded) {
                                if (!mOnPause) {
                                    msg = "获得奖励失败，错误码：" + commonResponse.resultCode;
                                    ToastUtil.showMessage(TPApplication.getAppContext(), msg);
                                }
                            }
                        }
                        // Reached from all three branches, passing whether the coins were granted.
                        onDownloadFinished(success);
                    }
                });


    }

    /**
     * Runs on the UI thread after a 1000 ms delay. It installs and preloads the APK from the
     * download path, records the outcome, and on preload success stores currentVersion under
     * "replugin_installed_" plus the package name. If app_status is true and the screen is not
     * paused, it opens the game; otherwise it stores a completion message under
     * key_replugin_installed. Either way the activity then finishes.
     */
    private void onDownloadFinished(final boolean isSucceed) {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isContactsUploaded = PrefEssentialUtil.getKeyBoolean("app_status", true);
                String path = DownloadManager.getInstance().getDefaultDirectory() + "/" + mCell.apkName;
                PluginInfo info = RePlugin.install(path);
                boolean preloadResult = RePlugin.preload(info);
                if(preloadResult) {
                    TLog.i(TAG, "RePlugin.preload = true");
                    Map<String, Object> data = new HashMap<>();
                    data.put("event", "apk_install_success");
                    data.put("name", mCell.apkName);
                    StatRecorder.record("plugin_util", data);
                    //preload成功记入完成
                    PrefUtil.setKey("replugin_installed_" + mCell.packageName, mCell.currentVersion);
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("event", "apk_install_failed");
                    data.put("name", mCell.apkName);
                    StatRecorder.record("plugin_util", data);
                }
                // When app_status is false, the message is stored whether or not the screen is
                // paused; the two inner branches mirror the paused branches above.
                if (isContactsUploaded) {
                    if (!mOnPause) {
                        GameCellUtil.doAction(CellLoadingActivity.this, mCell);
                    } else if (isSucceed) {
                        PrefUtil.setKey("key_replugin_installed", mCell.apkTitle + "已加载完成，等待期间共获得金币" + mMaxCoins);
                    } else {
                        PrefUtil.setKey("key_replugin_installed", mCell.apkTitle + "已加载完成，加载时的金币只能领一次哦");
                    }
                } else {
                    if (isSucceed) {
                        PrefUtil.setKey("key_replugin_installed", mCell.apkTitle + "已加载完成，等待期间共获得金币" + mMaxCoins);
                    } else {
                        PrefUtil.setKey("key_replugin_installed", mCell.apkTitle + "已加载完成，加载时的金币只能领一次哦");
                    }
                }
                CellLoadingActivity.this.finish();
            }
        }, 1000);
    }
    private class DownloadCallback implements DownloadListener {
        /**
         * Stays 0 until the first progress callback starts the stall timer.
         */
        private long ts;//进度上次变化的时间
        private float currentProgress;//记录进度条

        @Override
        public void onFinished() {
            if (!mHasFinished) {
                TLog.i(TAG, "download finish ");
                requestCoins();
                mHasFinished = true;
                Map<String, Object> map = new HashMap<>();
                map.put("event", "fake_loading_end");
                map.put("game", mCell.packageName);
                long time = System.currentTimeMillis() - mDuration;
                map.put("time", time);
                StatRecorder.record("path_game_center", map);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onProgress(float progress, long max) {
            TLog.i(TAG, "download : " + mCell.apkTitle + " progress : " + progress + " max : " + max);
            mProgressBar.setProgress((int) (progress * 100));
            mProgressTv.setText((int) (progress * 100) + "%");
            mCoinTv.setText(((int) (progress * (float) max * 10 / 1024 / 1024)) + "");
            if(progress == 1.0f) {
                mMaxCoins = (int) (max * 10 / 1024 / 1024);
            }
            //超过5秒进度条没动，弹出网络打开提示
            if (currentProgress != progress) {
                currentProgress = progress;
                ts = System.currentTimeMillis();
            } else {
                if (ts != 0 && System.currentTimeMillis() - ts > 5 * 1000) {
                    ToastUtil.showMessage(TPApplication.getAppContext(), "请确认网络已连接");
                    ts = System.currentTimeMillis();
                }else if(ts == 0){
                    ts = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * On each connectivity broadcast: if connected, it warns when not on Wi-Fi and restarts the
     * download for this URL if none is running; if not connected, it asks the user to check the
     * network.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkStateUtil.isNetworkConnected()) {
                if (!NetworkStateUtil.isWifiConnected()) {
                    ToastUtil.showMessage(TPApplication.getAppContext(), "游戏存在联网部分，当前wifi未连接，注意流量消耗");
                }
                if (!DownloadManager.getInstance().isDownloading(mCell.apkUrl)) {
                    DownloadManager.getInstance().download(mCell.apkUrl);
                }
            } else {
                ToastUtil.showMessage(TPApplication.getAppContext(), "请确认网络已连接");
            }
        }
    }
}
