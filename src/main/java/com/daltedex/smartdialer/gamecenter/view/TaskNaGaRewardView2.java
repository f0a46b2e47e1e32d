/*
 * Coupon-center list row that offers withdrawal coupons for trying an advertised app through an
 * incentive ad. bind checks the task data and starts requestVideo, which fetches ads through one
 * NaGaRewardAdPresenter whose listener drives the rest of the flow. The first suitable material
 * makes the row visible, a tap plays the reward ad, and the ad's reward and close callbacks note
 * when the user left or that the app was installed but not opened. The host must forward onResume,
 * which measures time spent away and then claims coupons from the server or shows a tip dialog
 * that can launch the app and restart the timer. Rewarded new-type packages are stored in
 * preferences against today's date so later fetches that day skip them, and the host must call
 * onDestroy to release subscriptions and the presenter.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.basic.network.NetworkStateUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.INagaRewardListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.NaGaRewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.dialog.NagaRewardTipDialog;
import com.daltedex.smartdialer.gamecenter.model.MaterialOpenData;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TaskNaGaRewardView2 extends ConstraintLayout {
    //TU 拉新激励视频
    public static final String  TAG = "TaskNaGaRewardView2";
    private TextView         mVideoAction;
    private TextView         mVideoTitle;
    private TextView         mVideoTitleSub;
    private NaGaRewardAdPresenter mRewardAdPresenter;

    /**
     * Holds the coupon request so onDestroy can cancel it; onDestroy sets it to null, so later
     * requests are not tracked.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private AdLoadingDialog mLoadingDialog;
    /**
     * The chosen ad and its parsed open data are set together in handleOnFetchAdListSuccess and
     * cleared together in requestVideo.
     */
    private IIncentiveMaterial mMaterial;
    private MaterialOpenData mMaterialOpenData;
    private Context mContext;
    /**
     * Coupon counts from the task detail: the new count is used for new-type ads and shown in the
     * title, the active count for active-type ads.
     */
    private int mNewCouponNum;
    private int mActiveCouponNum;
    /**
     * Tag reported by the stat touch listener, or the coupon number from the tip dialog, sent as
     * "tag" with the coupon request.
     */
    private int mCouponTag;
    /**
     * Set when the reward ad closes with the new-type app already installed; the next onResume
     * shows the tip dialog once and clears it.
     */
    private boolean installNoOpen;

    public TaskNaGaRewardView2(Context context) {
        this(context, null);
    }

    public TaskNaGaRewardView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskNaGaRewardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // The row stays hidden until an ad that passes the filters is found.
        inflate(context, R.layout.layout_task_naga_reward_view2, this);
        setVisibility(GONE);
    }

    public void bind(final CouponCenterDataBean couponCenterDataBean, CouponCenterTaskInfoBean taskBean, final int position) {
        if (taskBean == null || taskBean.detail == null || couponCenterDataBean == null || couponCenterDataBean.taskList == null) {
            return;
        }

         // Views are looked up on every bind, so any method that touches them assumes bind has
         // already run.
         mVideoAction = findViewById(R.id.tv_action);
        mVideoTitle = findViewById(R.id.tv_title);
        mVideoTitleSub = findViewById(R.id.tv_title_sub);
        ((TextView) findViewById(R.id.tv_tag)).setText(String.format("%d+", taskBean.couponNum));
        // The last task in the list shows no divider.
        if(position == couponCenterDataBean.taskList.size() - 1){
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);

        }

        mNewCouponNum = taskBean.detail.newCouponNum;
        mActiveCouponNum = taskBean.detail.activeCouponNum;

        // Source 111 here matches the "source" sent with the coupon request; a successful touch
        // calls mCouponStatCallback.
        mVideoAction.setOnTouchListener(OnStatTouchListener.newInstance(111, getContext(), mCouponStatCallback, mCompositeSubscription));

        // When either bean reports the coupon cap, the row stays hidden and no ad is requested.
        if(couponCenterDataBean.isCouponMax || taskBean.isCouponMax){
            setVisibility(View.GONE);
        }else {
            requestVideo();
        }
    }

    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int tag) {
            mCouponTag = tag;
            // The tag is stored before the click is handled so a later onRewardCoupon can send it.
            handleActionClick();
        }
    };

    private void handleActionClick() {
        if(!NetworkStateUtil.isNetworkConnected()){
            ToastUtil.showMessage(BaseUtil.getAppContext(), "网路异常，请稍后重试");
            return;
        }

        // Plays the ad only if the presenter still holds a material; otherwise it fetches again
        // and the user has to tap once more.
        if (mRewardAdPresenter != null && (mRewardAdPresenter.getMaterial() != null)) {
            mRewardAdPresenter.showReward();
        } else {
            requestVideo();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("event", "task_naga_reward_click");
        // When no open data is chosen, the stat type falls back to "1".
        map.put("type", mMaterialOpenData != null ? mMaterialOpenData.putType : "1");
        StatRecorder.record("path_coupon_center", map);
    }

    /**
     * Start times for time spent in the advertised app: the first is set by the ad's reward
     * callback, the second when the tip dialog launches the app. Zero means no trip is pending.
     */
    private long adOpenAppTime = 0, tipDialogOpenAppTime = 0;
    private boolean openAdApp() {
        try {
            // Any exception while resolving or launching the package is caught below, where the
            // label appears in a toast and false keeps the tip dialog open.
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mMaterialOpenData.appPkgName);
            mContext.startActivity(launchIntent);
            tipDialogOpenAppTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e(TAG, "openAdApp e:" + e);
            ToastUtil.showMessage(BaseUtil.getAppContext(), String.format("哎呀，您没有安装%s~", mMaterialOpenData == null ? "该应用" : mMaterialOpenData.appPkgLabel));
        }
        return false;
    }

    /**
     * The host must call this on resume. It compares the time spent away with a 10 second
     * threshold to decide between claiming coupons and prompting again.
     */
    public void onResume() {
        if (adOpenAppTime > 0 || tipDialogOpenAppTime > 0) {
            final long appUseTime;
            // If both times are set, the ad's reward time takes precedence.
            if(adOpenAppTime > 0){
                appUseTime = System.currentTimeMillis() - adOpenAppTime;
            }else {
                appUseTime = System.currentTimeMillis() - tipDialogOpenAppTime;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("event", adOpenAppTime > 0 ? "task_naga_reward_back_time" : "task_naga_reward_10s_dialog_back_time");
            map.put("pkg_name", mMaterialOpenData == null ? "" : mMaterialOpenData.appPkgName);
            map.put("time", appUseTime);
            StatRecorder.record("path_coupon_center", map);

            // For example, returning 12000 ms after leaving claims the coupons, while 8000 ms
            // shows the tip dialog with the new coupon count.
            if (appUseTime > 10 * 1000) {
                onRewardCoupon();
                TLog.i(TAG, "onResume,onRewardCoupon");
            } else {
                showNagaRewardTipDialog(mNewCouponNum);
                TLog.i(TAG, "onResume,showNagaRewardTipDialog (needCheckAndReward & < 10s)");
                StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_show_dialog_less_10_second");
            }

            // Both times are reset so a later resume does not count the same trip twice.
            adOpenAppTime = 0;
            tipDialogOpenAppTime = 0;
        }else if(installNoOpen){
            showNagaRewardTipDialog(mNewCouponNum);
            TLog.i(TAG, "onResume,showNagaRewardTipDialog installNoOpen");
            StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_show_dialog_install_no_open");
        }
        // Cleared on every resume, so the install-without-open prompt appears at most once for
        // each ad close.
        installNoOpen = false;
    }


    private void requestVideo() {
        if(getContext() == null){
            return;
        }

        // Old material is dropped in the view and in the presenter first, so a tap during the
        // fetch cannot play a stale ad.
        mMaterial = null;
        mMaterialOpenData = null;
        if(mRewardAdPresenter != null){
            mRewardAdPresenter.resetMaterial(null);
        }

        // The presenter and its listener are created once and reused by every later request; all
        // ad callbacks come back into this view.
        if (mRewardAdPresenter == null) {
            mRewardAdPresenter = new NaGaRewardAdPresenter(getContext(), AdsConstant.AD_TASK_NAGA_REWARD_TU_2, new INagaRewardListener() {
                @Override
                public void onReward(List<Object> list) {
                    TLog.i(TAG, "onReward");
                    // Getting the reward starts the timer that onResume measures.
                    adOpenAppTime = System.currentTimeMillis();
                }

                @Override
                public void onAdClose(List<Object> list) {
                    TLog.i(TAG, "onAdClose");
                    handleOnAdClose();
                }

                @Override
                public void onAdShow() {
                    TLog.i(TAG, "onAdShow");
                }

                @Override
                public void onVideoComplete() {
                    TLog.i(TAG, "onVideoComplete");
                }

                @Override
                public void onAdClick() {
                    TLog.i(TAG, "onAdClick");
                }

                @Override
                public void onAdDisable() {
                    TLog.i(TAG, "onAdDisable");
                }

                @Override
                public void onFetchAdSuccess(IMaterial iMaterial) {
                    TLog.i(TAG, "onFetchAdSuccess");
                }

                @Override
                public void onFetchIncentiveAdsSuccess(List<IIncentiveMaterial> list) {
                    TLog.i(TAG, "onFetchAdListSuccess");
                    handleOnFetchAdListSuccess((list));
                }

                @Override
                public void onFetchAdFailed() {
                    TLog.i(TAG, "onFetchAdFailed");
                    // A failed fetch hides the row with no retry here.
                    setVisibility(GONE);
                }
            });
        }
        mRewardAdPresenter.requestRewardAD(null);
    }

    private void handleOnFetchAdListSuccess(List<IIncentiveMaterial> materials) {
        // If the host activity is gone, nothing is shown and the row keeps its current visibility.
        if(!Util.activityIsAlive(mContext)){
            TLog.i(TAG, "mContext not alive ,return");
            return;
        }
        if(materials == null || materials.isEmpty()){
            TLog.i(TAG, "materials isEmpty,return");
            setVisibility(GONE);
            return;
        }
        TLog.i(TAG, "handleOnFetchAdListSuccess materials size:" + materials.size());

        // Materials are checked in order, and the first one that passes every filter is selected,
        // after which the loop stops.
        for (int i = 0; i < materials.size(); i++) {
            IIncentiveMaterial material = materials.get(i);
            if(material == null){
                TLog.e(TAG, "遍历，material == null,continue");
                continue;
            }
            MaterialOpenData openData = MaterialOpenData.convert(material.getOpenData());
            if(openData == null){
                TLog.e(TAG, "遍历，openData == null,continue");
                continue;
            }
            // Only ads that lead to an app are kept; landing-page ads are skipped.
            if(!openData.isMarketTargetAPP()){
                TLog.e(TAG, "遍历，落地页访问广告,continue");
                continue;
            }
            // Filters apply only to new-type ads. The preference keyed by package name holds the
            // date of the last reward, so a match with today's date means the coupon was already
            // earned today, and an app that is already installed cannot count as a new install.
            if(openData.isPutTypeNew()){
                if(TextUtils.equals(getTodayDate(), PrefUtil.getKeyString(openData.appPkgName, ""))){
                    TLog.e(TAG, "遍历，該包名今天已完成過領獎,continue");
                    recordGone("拉新广告包名已被记录");
                    continue;
                }
                if(PackageUtil.isPkgInstalled(openData.appPkgName)){
                    TLog.e(TAG, "遍历，拉新广告已安装,continue");
                    recordGone("拉新广告已安装");
                    continue;
                }
            }

            mMaterial = material;
            mMaterialOpenData = openData;
            if(mRewardAdPresenter != null){
                // The presenter receives the chosen material so that showReward plays this ad.
                mRewardAdPresenter.resetMaterial(mMaterial);
            }
            TLog.i(TAG, String.format("遍历，找到需要显示的广告:%s,break", mMaterialOpenData == null ? "" : mMaterialOpenData.toString()));
            break;
        }

        // The title shows the new coupon count for either type, and the subtitle shows the app
        // label shortened by formatName.
        if(mMaterial != null && mMaterialOpenData != null){
            setVisibility(VISIBLE);
            mVideoTitle.setText(String.format("试玩10秒领%d枚提现券", mNewCouponNum));
            mVideoTitleSub.setText(String.format("安装并试玩%s立即领券", formatName(mMaterialOpenData.appPkgLabel)));

            Map<String, Object> map = new HashMap<>();
            map.put("event", "task_naga_reward_view_show");
            map.put("type", mMaterialOpenData.putType);
            StatRecorder.record("path_coupon_center", map);
        }else {
            // Reached when the list held no material that passed the filters.
            TLog.e(TAG, "请求到的广告没有可以展示的");
            setVisibility(GONE);
            recordGone("没有可显示的广告");
        }

    }

    /**
     * Called once for each skipped material and once when nothing is selected, so one fetch can
     * record several gone events; the type is always "1".
     */
    private void recordGone(String gone_reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "task_naga_reward_view_gone");
        map.put("type", "1");
        map.put("gone_reason", gone_reason);
        StatRecorder.record("path_coupon_center", map);
    }

    /**
     * Labels longer than six characters are cut to six followed by "...": a nine-character label
     * becomes its first six plus "...". Shorter, empty or null labels are returned unchanged.
     */
    private String formatName(String appPkgLabel) {
        if(!TextUtils.isEmpty(appPkgLabel) && appPkgLabel.length() > 6){
            return appPkgLabel.substring(0, 6) + "...";
        }
        return appPkgLabel;
    }

    /**
     * Handles only new-type app ads. If the app is still not installed after the ad, another ad is
     * fetched; if it is installed, onResume will prompt the user to open it.
     */
    private void handleOnAdClose() {
        if(mMaterialOpenData == null){
            TLog.e(TAG, "onAdClose，mMaterialOpenData == null");
            return;
        }
        if(!mMaterialOpenData.isMarketTargetAPP()){
            TLog.e(TAG, "onAdClose 落地页访问广告");
            return;
        }
        if(mMaterialOpenData.isPutTypeNew()){
            if(!PackageUtil.isPkgInstalled(mMaterialOpenData.appPkgName)){
                requestVideo();
            }else {
                installNoOpen = true;
            }
        }
    }

    private void showNagaRewardTipDialog(int couponNum) {
        // Closing the dialog fetches a new ad. Its action launches the app, which starts the 10
        // second timer through tipDialogOpenAppTime, and dismisses the dialog only when the launch
        // succeeds.
        new NagaRewardTipDialog(getContext(), couponNum, mMaterialOpenData, new NagaRewardTipDialog.OnActionListener() {
            @Override
            public void onClose() {
                TLog.i(TAG, "onClose");
                requestVideo();

                StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_tip_dialog_close_click");
            }

            @Override
            public void onAction(Dialog dialog, int couponNum) {
                TLog.i(TAG, "onAction");
                // The coupon number supplied by the dialog replaces the tag that is sent with the
                // claim.
                mCouponTag = couponNum;
                if(openAdApp()){
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }

                StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_tip_dialog_action_click");
            }
        }).show();
    }

    private void onRewardCoupon() {
        // Active-type ads claim the active count; every other case, including missing open data,
        // claims the new count.
        int couponNum = mNewCouponNum;
        if(mMaterialOpenData != null && mMaterialOpenData.isPutTypeActive()){
            couponNum = mActiveCouponNum;
        }

        if(getContext() == null){
            return;
        }
        // Without a network connection the row is hidden rather than retried.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            setVisibility(GONE);
            return;
        }
        showLoading();
        // The package name is sent twice, as pkg_name and as check_params, and is empty when no
        // open data is held.
        final String tempPkgName = mMaterialOpenData == null ? "" : mMaterialOpenData.appPkgName;
        Map<String, Object> params = new HashMap<>();
        params.put("source", 111);
        params.put("count", couponNum);
        params.put("tag", mCouponTag);
        params.put("pkg_name", tempPkgName);
        params.put("check_params", tempPkgName);
        final int finalCouponNum = couponNum;
        Subscription subscriber = ApiSevice.getInstance().sendCoupon(params,
                new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
                    @Override
                    public void onNext(BaseResponse<CouponInfo> response) {
                        dismissLoading();
                        if(getContext() == null){
                            return;
                        }
                        if (response == null) {
                            ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                            return;
                        }
                        // 2000 with a positive count is a success: the activity's coupon info is
                        // refreshed, the doubled-cups dialog is shown, and a new-type package is
                        // marked with today's date so it is skipped until tomorrow. A 2000 result
                        // without a positive count shows an error toast and fetches another ad.
                        if (response.resultCode == 2000) {
                            if (response.result != null && response.result.count > 0) {
                                if(getContext() instanceof CouponCenterActivity){
                                    ((CouponCenterActivity)getContext()).refreshCouponInfo();
                                }
                                if(getContext() != null){
                                    new GetDoubleCupsDialog(getContext(), 0, finalCouponNum, false, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_coupon_success_click");
                                        }
                                    }, true).show();
                                    StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_coupon_success_show");
                                }
                                if(mMaterialOpenData != null && mMaterialOpenData.isPutTypeNew()){
                                    PrefUtil.setKey(mMaterialOpenData.appPkgName, getTodayDate());
                                }
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                                if(mContext != null){
                                    requestVideo();
                                }
                            }
                        } else {
                            setVisibility(GONE);
                            if (response.resultCode == 20051) {
                                ToastUtil.showMessageInCenter(getContext(), response.errMsg);
                            } else if (response.resultCode == 20052) {
                                ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
                            } else if (response.resultCode == 20062) {
                                ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
                            } else if (response.resultCode == 20067) {
                                if(mMaterialOpenData != null && mMaterialOpenData.isPutTypeNew()){
                                    PrefUtil.setKey(mMaterialOpenData.appPkgName, getTodayDate());
                                }
                                showHadDoneToast();
                                requestVideo();
                                StatRecorder.recordEvent("path_coupon_center", "task_naga_reward_fail_toast_show");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the loading dialog is closed and a toast is shown;
                        // the row stays as it is, so the user can try again.
                        dismissLoading();
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                        e.printStackTrace();
                    }
                });

        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscriber);
        }

    }

    /**
     * The loading dialog is created once and reused for later claims.
     */
    private void showLoading() {
        if(getContext() != null){
            if (mLoadingDialog == null) {
                mLoadingDialog = new AdLoadingDialog(getContext());
            }
            mLoadingDialog.showLoading();
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /**
     * After this call the subscription container and the presenter are gone, mContext is null, and
     * no callback can reach the chosen ad data.
     */
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.onDestroy();
            mRewardAdPresenter = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mMaterialOpenData != null) {
            mMaterialOpenData = null;
        }
        TLog.i(TAG, "taskNagaRewardView onDestroy");
    }

    /**
     * Eight-digit year, month and day from the device clock in the default time zone; this string
     * is the value stored under each rewarded package name.
     */
    public static String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * A centered long toast with a custom layout; any exception while building or showing it is
     * only printed.
     */
    public void showHadDoneToast() {
        if(getContext() == null){
            return;
        }
        try {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.naga_reward_coupon_toast, null);
            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
