/*
 * Shows an upgrade prompt that downloads a new APK and then opens the system installer, with three
 * reward tiers that light up as the download advances. Arguments supply the upgrade and reward
 * data, onCreate picks the download directory, and onViewCreated binds the views and fills in the
 * reward labels. A tap on the action icon goes through touchStatCallback to onActionClicked, which
 * uses downloadState to either start the download or install the file. DownloadProgressListener
 * drives the progress UI; on the first progress change it registers NetWorkStateReceiver, which
 * restarts the download after the network comes back. onDownloadFinished switches the dialog to
 * install mode, and onDismiss and onDestroy remove the listener, receiver, timer, animation and
 * subscriptions.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cloud.basic.util.NetworkStateUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.ezdist.IDialogStateCallback;
import com.daltedex.ezdist.model.UpgradeDataBean;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.DownloadListener;
import com.daltedex.smartdialer.download.DownloadManager;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.game.baseutil.withdraw.model.UpgradeRewardData;
import com.game.idiomhero.util.LottieUtil;
import com.game.idiomhero.util.NetworkCheckUtil;
import com.game.matrix_crazygame.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class UpgradeDialog extends com.daltedex.module_pixelpaint.dialog.BaseDialogFragment {

    /**
     * Static, so every instance and the static isInsideApkDir share it; each onCreate overwrites
     * it, and it must be set before startDownload or installApk run.
     */
    private static String apkDir;
    private static final String TAG = "UpgradeDialog";
    private UpgradeDataBean upgradeData;
    private UpgradeRewardData rewardData;
    private TextView contentText;
    private ImageView rewardProgress;
    private ClipDrawable rewardProgressDrawable;
    private ImageView rewardIcon1;
    private ImageView rewardIcon2;
    private ImageView rewardIcon3;
    private TextView rewardText1;
    private TextView rewardText2;
    private TextView rewardText3;
    private ImageView actionIcon;
    private TextView cancelText;
    private FrameLayout downloadProgressLayout;
    private TextView installTipText;
    private LottieAnimationView handAnimation;
    private ImageView progressButton;
    private TextView progressText;
    private ClipDrawable progressClipDrawable;
    private int downloadState = 0;//0-nothing happened,1-downloading,2-download completed and before install
    /**
     * lastProgress and lastProgressTime detect a stalled download; a lastProgressTime of 0 means
     * no progress callback has been seen yet.
     */
    private float lastProgress;
    private long lastProgressTime;
    /**
     * Makes the first-progress setup (state change, layout swap, receiver registration, begin
     * event) run only once per dialog.
     */
    private boolean downloadStarted;
    /**
     * Stays null until the first progress change registers it; onDismiss only unregisters a
     * non-null receiver.
     */
    private NetWorkStateReceiver networkReceiver;
    /**
     * One listener instance for the dialog's lifetime, so unregisterListener in
     * unregisterDownloadListener removes the same object that startDownload registered.
     */
    private DownloadProgressListener downloadListener = new DownloadProgressListener();
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Data goes through the arguments bundle so the fragment can be rebuilt after recreation;
     * either value may be null, and the code below checks for that.
     */
    public static UpgradeDialog newInstance(UpgradeDataBean data, UpgradeRewardData rewardData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_upgrade_data", data);
        bundle.putParcelable("Key_upgrade_reward_data", rewardData);
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            upgradeData = getArguments().getParcelable("Key_upgrade_data");
            rewardData = getArguments().getParcelable("Key_upgrade_reward_data");
        }
        // getExternalFilesDir returns null when external storage is not available, so the
        // DownloadManager default directory is used instead.
        File pathDir = BaseUtil.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        apkDir = pathDir == null ? DownloadManager.getInstance().getDefaultDirectory() : pathDir.getAbsolutePath();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_upgrade_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentText = view.findViewById(R.id.tv_content);
        rewardProgress = view.findViewById(R.id.reward_progress);
        // The cast requires the layout's drawable to be a ClipDrawable; any other drawable type
        // throws ClassCastException here.
        rewardProgressDrawable = (ClipDrawable) rewardProgress.getDrawable();
        rewardIcon1 = view.findViewById(R.id.reward_icon_1);
        rewardIcon2 = view.findViewById(R.id.reward_icon_2);
        rewardIcon3 = view.findViewById(R.id.reward_icon_3);
        rewardText1 = view.findViewById(R.id.tv_reward_1);
        rewardText2 = view.findViewById(R.id.tv_reward_2);
        rewardText3 = view.findViewById(R.id.tv_reward_3);
        downloadProgressLayout = view.findViewById(R.id.fl_download_progress);
        // This view id comes from the R class of the com.daltedex.business package, not from this
        // module's R.
        progressButton = view.findViewById(com.daltedex.business.R.id.progress);
        progressClipDrawable = (ClipDrawable) progressButton.getDrawable();
        progressText = view.findViewById(R.id.progress_text);
        actionIcon = view.findViewById(R.id.iv_action);
        cancelText = view.findViewById(R.id.tv_cancel);
        installTipText = view.findViewById(R.id.tv_install_tip);
        handAnimation = view.findViewById(R.id.lav_hand);

        progressButton.setOnClickListener(clickListener);
        // The action icon reacts through a touch listener instead of a click listener; when the
        // touch passes its check, touchStatCallback.onSuc runs and calls onActionClicked.
        actionIcon.setOnTouchListener(OnStatTouchListener.newInstance(35, getContext(), touchStatCallback, subscriptions));

        if (rewardData != null) {
            if (TextUtils.equals(rewardData.getRewardType(), "coupon")) {
                rewardIcon1.setImageResource(R.drawable.ic_reward_icon_coupon);
                rewardIcon2.setImageResource(R.drawable.ic_reward_icon_coupon);
                rewardIcon3.setImageResource(R.drawable.ic_reward_icon_coupon);
                // The labels are set only when there are exactly three entries; any other count
                // leaves the layout's default texts while the icons still change.
                if (rewardData.getRewardList() != null && rewardData.getRewardList().size() == 3) {
                    rewardText1.setText(String.format("提现券+%d", rewardData.getRewardList().get(0).getCouponCount()));
                    rewardText2.setText(String.format("提现券+%d", rewardData.getRewardList().get(1).getCouponCount()));
                    rewardText3.setText(String.format("提现券+%d", rewardData.getRewardList().get(2).getCouponCount()));
                }
            } else if (TextUtils.equals(rewardData.getRewardType(), "coin")) {
                rewardIcon1.setImageResource(R.drawable.ic_reward_icon_red_packet);
                rewardIcon2.setImageResource(R.drawable.ic_reward_icon_red_packet);
                rewardIcon3.setImageResource(R.drawable.ic_reward_icon_red_packet);
                if (rewardData.getRewardList() != null && rewardData.getRewardList().size() == 3) {
                    // Coin amounts are stored in hundredths, so 150 becomes 1.50 and the label
                    // reads "1.50元".
                    rewardText1.setText(String.format("%.2f元", (double) rewardData.getRewardList().get(0).getCoinAmount() / 100));
                    rewardText2.setText(String.format("%.2f元", (double) rewardData.getRewardList().get(1).getCoinAmount() / 100));
                    rewardText3.setText(String.format("%.2f元", (double) rewardData.getRewardList().get(2).getCoinAmount() / 100));
                }
            } else {
                //神秘奖励
                rewardIcon1.setImageResource(R.drawable.ic_reward_icon_mystical);
                rewardIcon2.setImageResource(R.drawable.ic_reward_icon_mystical);
                rewardIcon3.setImageResource(R.drawable.ic_reward_icon_mystical);
                rewardText1.setText("神秘奖励");
                rewardText2.setText("神秘奖励");
                rewardText3.setText("神秘奖励");
            }
        }

        if (upgradeData != null) {
            contentText.setText(upgradeData.getUpgrade_content());
            // Only dialog_type 1 wires up and shows the cancel text; every other type leaves it as
            // the layout defines it.
            if (upgradeData.getDialog_type() == 1) {
                cancelText.setOnClickListener(clickListener);
                cancelText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Saves the popType reported by the touch listener in preferences before running the action.
     */
    private CouponStatCallback touchStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int popType) {
            PrefUtil.setKey("key_upgrade_apk_tag", popType);
            onActionClicked();
        }
    };

    long lastCancelClickTime;
    IDialogStateCallback stateCallback;
    /**
     * Passed to the action icon's touch listener; onDismiss clears it and sets it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Handles clicks on the progress button and on the cancel text.
     */
    private final View.OnClickListener clickListener = new UpgradeDialog$1(this);

    private class DownloadProgressListener implements DownloadListener {

        /**
         * progress is a fraction from 0 to 1, so 0.42 shows "奖励加载中42%" and sets both clip levels
         * to 4200.
         */
        @Override
        public void onProgress(float progress, long max) {
            TLog.i(TAG, "download :  progress : " + progress + " max : " + max);
            // Only a changed value updates the UI; a repeated value counts as a stall, and after
            // more than 5 seconds without change a toast appears and the timer restarts, so the
            // toast shows at most once every 5 seconds.
            if (lastProgress != progress) {
                lastProgress = progress;
                lastProgressTime = System.currentTimeMillis();
                updateRewardProgress(progress);
                updateProgressBar(progress);
                progressText.setText(String.format("奖励加载中%d%%", (int) (progress * 100f)));

                // First changed progress: the dialog moves to state 1, hides the action icon and
                // cancel text, and starts watching connectivity so it can restart the download.
                if (!downloadStarted) {
                    downloadState = 1;
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                    actionIcon.setVisibility(View.INVISIBLE);
                    cancelText.setVisibility(View.INVISIBLE);
                    if (getActivity() != null) {
                        networkReceiver = new NetWorkStateReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        getActivity().registerReceiver(networkReceiver, intentFilter);
                    }
                    trackEvent("upgrade_dialog_begin_download");
                    downloadStarted = true;
                }

                // Only an exact 1f ends the download here; onFinished also calls
                // onDownloadFinished, whose state check keeps the finish work from running twice.
                if (progress == 1f) onDownloadFinished();
            } else if (lastProgressTime != 0 && System.currentTimeMillis() - lastProgressTime > 5000) {
                ToastUtil.showMessage(TPApplication.getAppContext(), "请确认网络已连接");
                lastProgressTime = System.currentTimeMillis();
            } else if (lastProgressTime == 0) {
                lastProgressTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onCancel() {
            //do nothing
        }

        @Override
        public void onFinished() {
            TLog.i(TAG, "onFinished");
            onDownloadFinished();
        }

        @Override
        public void onPause() {

        }
    }

    /**
     * Reports the show to the state callback and to stats once the host activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TLog.i(TAG, "dialog show");
        if (stateCallback != null) stateCallback.onDialogShow();
        trackEvent("upgrade_dialog_show");
    }

    /**
     * Records nothing when upgradeData is null; reward_type becomes "mystic" without reward data,
     * and reward_num fields are added only for coupon or coin lists with exactly three entries.
     */
    void trackEvent(String event) {
        if (upgradeData != null) {
            Map<String, String> params = new HashMap<>();
            params.put("event", event);
            params.put("dialog_type", upgradeData.getDialog_type() + "");
            params.put("reward_type", rewardData == null ? "mystic" : rewardData.getRewardType());
            if (rewardData != null && rewardData.getRewardList() != null && rewardData.getRewardList().size() == 3) {
                if (TextUtils.equals(rewardData.getRewardType(), "coupon")) {
                    params.put("reward_num_1", rewardData.getRewardList().get(0).getCouponCount() + "");
                    params.put("reward_num_2", rewardData.getRewardList().get(1).getCouponCount() + "");
                    params.put("reward_num_3", rewardData.getRewardList().get(2).getCouponCount() + "");
                } else if (TextUtils.equals(rewardData.getRewardType(), "coin")) {
                    params.put("reward_num_1", rewardData.getRewardList().get(0).getCoinAmount() + "");
                    params.put("reward_num_2", rewardData.getRewardList().get(1).getCoinAmount() + "");
                    params.put("reward_num_3", rewardData.getRewardList().get(2).getCoinAmount() + "");
                }
            }
            StatRecorder.record("path_game_center", params);
        }
    }

    /**
     * State 1 (downloading) ignores taps, and the action icon is hidden during that state anyway.
     */
    private void onActionClicked() {
        if (downloadState == 0) {
            startDownload();
            if (stateCallback != null) stateCallback.onDownloadClick();
            trackEvent("upgrade_dialog_download_click");
        } else if (downloadState == 2) {
            //install apk
            installApk();
            trackEvent("upgrade_dialog_install_click");
        }
    }

    /**
     * If the URL is already downloading, this only attaches the listener, which lets a reopened
     * dialog follow an existing download, and onDownloadBegin is not called. Otherwise it checks
     * the file name and queues a new download.
     */
    public void startDownload() {
        if (upgradeData == null) return;
        if (!NetworkCheckUtil.isNetworkAvailable(TPApplication.getAppContext())) {
            ToastUtil.showMessage(TPApplication.getAppContext(), "请确认网络已连接");
            return;
        }
        if (DownloadManager.getInstance().isDownloading(upgradeData.getApk_download_url())) {
            DownloadManager.getInstance().registerListener(upgradeData.getApk_download_url(), downloadListener);
        } else {
            String appName = upgradeData.getApp_name();
            // An empty app name skips the path check and is passed to DownloadManager as it is.
            if (!TextUtils.isEmpty(appName) && !isInsideApkDir(new File(apkDir, appName))) {
                TLog.e(TAG, "download,apk name outside apk dir,return");
                return;
            }
            DownloadManager.getInstance().add(upgradeData.getApk_download_url(), apkDir, appName, downloadListener, true);
            if (stateCallback != null) {
                stateCallback.onDownloadBegin();
            }
        }
    }

    private CountDownTimerUtil installCountDown;

    /**
     * Canonical paths resolve ".." and symbolic links, so a name like "../a.apk" resolves outside
     * the directory and is rejected. The trailing separator keeps a sibling such as
     * ".../Download2/a.apk" from matching the base ".../Download". Any IOException counts as
     * outside.
     */
    private static boolean isInsideApkDir(File file) {
        try {
            String base = new File(apkDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Installs the file named by upgradeData in apkDir after checking that it is inside the
     * directory and exists; every failure is only logged.
     */
    private void installApk() {
        if(upgradeData == null) return;
        try {
            File apkFile = new File(apkDir, upgradeData.getApp_name());
            if (!isInsideApkDir(apkFile)) {
                TLog.e(TAG, "install,apk outside apk dir,return");
                return;
            }
            if (!apkFile.exists()) {
                TLog.e(TAG, "install,apk not exists,return");
                return;
            }
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".ezdistfileprovider", apkFile);
            } else {
                uri = Uri.parse("file://" + apkFile.getAbsolutePath());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installer open the content URI; without it the installer
            // cannot read the package.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
            //store before install
            PrefUtil.setKey("upgrade_apk_version_code", upgradeData.getApk_version_code());
            PrefUtil.setKey("upgrade_reward_type", rewardData == null ? "coin" : rewardData.getRewardType());
            PrefUtil.setKey("upgrade_apk_old_channel_code", ChannelCodeUtils.getChannelCode(BaseUtil.getAppContext()));
            PrefUtil.setKey("upgrade_old_app_version", 6703);
            if (stateCallback != null) stateCallback.onInstallBegin();

        } catch (Exception e) {
            TLog.e(TAG, "install e:" + e);
        }
    }

    private void onDownloadFinished() {
        // A second completion signal, from onProgress(1f) and onFinished, returns here and does
        // not restart the timer or send the event again.
        if (downloadState == 2) return;

        TLog.i(TAG, "onDownloadFinish exe");
        downloadState = 2;
        downloadProgressLayout.setVisibility(View.INVISIBLE);
        actionIcon.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.drawable.ic_upgrade_dialog_to_install);
        installTipText.setVisibility(View.VISIBLE);

        if (stateCallback != null) stateCallback.onDownloadSuccessful();
        trackEvent("upgrade_dialog_download_finish");
        // A 3000 ms timer with 1000 ms ticks; the ticks do nothing, and after 3 seconds the
        // looping hand animation points at the install button.
        installCountDown = new CountDownTimerUtil(3000, 1000);
        installCountDown.setOnTimerCallBack(new CountDownTimerUtil.TimerCallBack() {
            @Override
            public void onTick(long timeMillis) {
            }

            @Override
            public void onFinish() {
                // The timer can finish after the view is gone, so the animation view is checked
                // for null.
                if (handAnimation != null) {
                    handAnimation.setVisibility(View.VISIBLE);
                    LottieUtil.playAnimation(handAnimation, "lottie_animations/install_hand", true);
                }
            }
        });
        installCountDown.start();
    }

    /**
     * A ClipDrawable level runs from 0 to 10000, so a fraction is multiplied by 10000. Icons light
     * at 0.33, 0.66 and 0.99: 0.5 lights icon 1, 0.7 icons 1 and 2. Alpha is only ever raised
     * here.
     */
    private void updateRewardProgress(float progress) {
        if (rewardProgressDrawable != null) {
            rewardProgressDrawable.setLevel((int)(progress * 10000));
        }
        if (progress >= 0.99) {
            rewardIcon1.setAlpha(1f);
            rewardIcon2.setAlpha(1f);
            rewardIcon3.setAlpha(1f);
        } else if (progress >= 0.66) {
            rewardIcon1.setAlpha(1f);
            rewardIcon2.setAlpha(1f);
        } else if (progress >= 0.33) {
            rewardIcon1.setAlpha(1f);
        }
    }

    /**
     * Uses the same 0 to 10000 level scale for the download button's fill.
     */
    private void updateProgressBar(float progress) {
        if (progressClipDrawable != null) {
            progressClipDrawable.setLevel((int) (progress * 10000));
        }
    }

    /**
     * Detaches the download listener so DownloadManager no longer calls into this fragment's
     * views, and stops the pending timer and the hand animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadListener();
        if (installCountDown != null) installCountDown.cancel();
        if (handAnimation != null) handAnimation.cancelAnimation();
    }

    /**
     * Forwards the dismiss to the outside listener first, then unregisters the network receiver if
     * a download had registered it, and releases the subscriptions.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        if (getActivity() != null && networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        if (subscriptions != null) {
            subscriptions.clear();
            // Setting it to null makes a later dismiss skip the clear.
            subscriptions = null;
        }
    }

    /**
     * Needs the same URL and the same listener instance that startDownload registered for the
     * removal to match.
     */
    final void unregisterDownloadListener() {
        if (upgradeData != null) {
            DownloadManager.getInstance().unregisterListener(upgradeData.getApk_download_url(), downloadListener);
        }
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setStateCallback(IDialogStateCallback dialogStateCallback) {
        this.stateCallback = dialogStateCallback;
    }

    /**
     * Registered only while a download has started; on reconnect in state 1 it restarts the
     * download if DownloadManager reports it is not running, and on disconnect it shows a toast.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkStateUtil.isConnected()) {
                NetworkStateUtil.notifyConnected();
                if (downloadState == 1 && upgradeData != null && !DownloadManager.getInstance().isDownloading(upgradeData.getApk_download_url())) {
                    DownloadManager.getInstance().download(upgradeData.getApk_download_url());
                }
            } else {
                ToastUtil.showMessage(TPApplication.getAppContext(), "请确认网络已连接");
            }
        }
    }
}
