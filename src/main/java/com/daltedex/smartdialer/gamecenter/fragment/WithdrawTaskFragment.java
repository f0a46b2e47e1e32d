/*
 * Builds a vertical list of task views from the CouponCenterDataBean passed in through its
 * arguments or later through refresh, picking one view type per task entry by its cate string.
 * onViewCreated reads the arguments and sets up the view, then refresh hands the data to
 * refreshTask, which empties the container and rebuilds every task view in list order. An RxBus
 * listener and the reward requests all share one CompositeSubscription, which is cleared and set
 * to null in onDestroyView and created again in onCreateView. The host registers an
 * OnActionListener and is asked to reload base data after reward responses or a
 * ZhuitouRefreshEvent. Game taps check storage permission and can ask for it before a game starts.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.gamecenter.view.TaskDownloadView;
import com.daltedex.smartdialer.gamecenter.view.TaskGamePlayView;
import com.daltedex.smartdialer.gamecenter.view.TaskKuaiShouView;
import com.daltedex.smartdialer.gamecenter.view.TaskNaGaIconView;
import com.daltedex.smartdialer.gamecenter.view.TaskNaGaRewardView2;
import com.daltedex.smartdialer.gamecenter.view.TaskVideoView;
import com.daltedex.smartdialer.kuaishou.KuaishouActivity;
import com.daltedex.smartdialer.listener.OnTaskActionListener;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.matrix_crazygame.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WithdrawTaskFragment extends BaseFragment {
    /**
     * Argument key for the task data; onViewCreated only accepts a CouponCenterDataBean stored
     * under it, and any other value leaves the data null.
     */
    public static final String KEY_COUPON_CENTER_DATA = "key_coupon_center_data";
    private static final String TAG = "WithdrawTaskTag";
    private View mView;

    private LinearLayout mTaskContainer;
    /**
     * Latest task data, replaced by refresh and refreshTask and passed to every task view's bind
     * call.
     */
    private CouponCenterDataBean mCouponCenterDataBean;
    /**
     * Set by the host through setOnActionListener and may stay null, so every call on it is
     * guarded.
     */
    private OnActionListener mOnActionListener;
    /**
     * The download, icon, video and reward views are held in fields so that the old instance can
     * be destroyed before a rebuild replaces it, and destroyed again in onDestroyView.
     */
    private TaskDownloadView mDownloadView;
    private TaskNaGaIconView mNaGaIconView;
    private TaskVideoView mTaskVideoView;
    private TaskNaGaRewardView2 mTaskNaGaRewardView2;
    /**
     * onDestroyView clears and nulls this, so onCreateView has to create it again when the view is
     * rebuilt.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CouponCenterZhuitouAdFragment mZhuiTouFragment;
    /**
     * Remembers that the ad fragment showed before any download view existed; updateDownloadView
     * applies it and resets it to false.
     */
    private boolean mHideDownloadViewBG = false;

    /**
     * Puts the data in the argument Bundle as a Serializable so the fragment can read it back in
     * onViewCreated, including after it is recreated.
     */
    public static WithdrawTaskFragment newInstance(CouponCenterDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_COUPON_CENTER_DATA, data);
        WithdrawTaskFragment homeWithdrawFragment = new WithdrawTaskFragment();
        homeWithdrawFragment.setArguments(bundle);
        return homeWithdrawFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_withdraw_task_fragment, container, false);
        // Needed because onDestroyView sets the field to null, and a view recreated later must not
        // add to a null composite.
        if (null == mCompositeSubscription) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Every ZhuitouRefreshEvent posted on RxBus reaches this until the composite is cleared;
        // the only reaction is asking the host to reload base data.
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouRefreshEvent.class).subscribe(new Action1<ZhuitouRefreshEvent>() {
            @Override
            public void call(ZhuitouRefreshEvent zhuitouRefreshEvent) {
                Log.i("zhuitou", "receive ZhuitouRefreshEvent");
                // Events that arrive after the activity is gone are dropped.
                if (!Util.activityIsAlive(getActivity())) {
                    return;
                }
                if (mOnActionListener != null) {
                    Log.i("zhuitou", "receive ZhuitouRefreshEvent call refresh");
                    mOnActionListener.onRefreshBaseData();
                }
            }
        }));
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle argument;
        // Missing arguments or a value of another type leave mCouponCenterDataBean null, and
        // refresh then returns without building any task view.
        if ((argument = getArguments()) != null) {
            Serializable serializable = argument.getSerializable(KEY_COUPON_CENTER_DATA);
            if (serializable instanceof CouponCenterDataBean) {
                mCouponCenterDataBean = (CouponCenterDataBean) serializable;
            }
        }
        // initView runs first so that mTaskContainer and mZhuiTouFragment are set before refresh
        // uses them; GameBodyManager is initialized before any game task view is bound.
        initView(view);
        GameBodyManager.getInstance().init();
        refresh(mCouponCenterDataBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i("xialoong", "WithdrawTaskFragment onResume");

        // The icon view marks itself as showing; when the user comes back, one reward request is
        // sent and the flag is cleared so that later resumes do not send it again.
        if (mNaGaIconView != null && mNaGaIconView.isNaGaShowing()) {
            requestRewardForNagaAd();
            mNaGaIconView.setNaGaShowing(false);
        }

        if (null != mTaskNaGaRewardView2) {
            mTaskNaGaRewardView2.onResume();
        }
    }

    /**
     * A null argument is ignored and leaves the current views in place, unlike refreshTask, which
     * empties the container when the data is null.
     */
    public void refresh(CouponCenterDataBean data) {
        TLog.i(TAG, "WithdrawTaskFragment refresh");
        if (null == data) {
            return;
        }
        mCouponCenterDataBean = data;
        refreshTask(mCouponCenterDataBean);
        if (null != mZhuiTouFragment) {
            mZhuiTouFragment.refresh();
        }
    }

    /**
     * Asks the server for the icon task reward. A resultCode of 2000 with a result shows a reward
     * dialog; any other reply shows the code in a toast and asks the host to reload base data.
     */
    private void requestRewardForNagaAd() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "icon");
        params.put("tag", mNaGaIconView.getCouponTag());
        // The request carries the time in whole seconds, for example 1700000000123 ms becomes
        // 1700000000.
        final long timestamp = System.currentTimeMillis() / 1000;
        // The call runs on the io scheduler and results come back on the main thread, so onNext
        // can show dialogs and toasts.
        Subscription subscribe = NetHandler.createService(GameCenterService.class).sendUserCoins(AccountUtil.getAuthToken(), timestamp, params, "v3.5")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<SendCoins>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<SendCoins> data) {
                        if(!Util.activityIsAlive(getActivity())){
                            return;
                        }
                        if (data != null && data.resultCode == 2000 && data.result != null) {
                            if(!Util.activityIsAlive(getActivity())){
                                return;
                            }
                            // With coupons, for example couponNum 1 and coins 50, the host reloads
                            // right away and again when the dialog showing 50 coins and 1 coupon
                            // is dismissed.
                            if (data.result.couponNum > 0) {
                                if (Util.activityIsAlive(getActivity())) {
                                    if (mOnActionListener != null) {
                                        mOnActionListener.onRefreshBaseData();
                                    }
                                }
                                new GetDoubleCupsDialog(getActivity(), data.result.coins, data.result.couponNum,
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                if (mOnActionListener != null) {
                                                    mOnActionListener.onRefreshBaseData();
                                                }
                                            }
                                        }).show();
                            } else if (data.result.coins > 0) {
                                // With no coupons, for example coins 30, the dialog shows 0
                                // coupons and the reload happens only on dismiss; if both values
                                // are 0, nothing is shown or reloaded.
                                new GetDoubleCupsDialog(getActivity(), data.result.coins, 0,
                                        false, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (mOnActionListener != null) {
                                            mOnActionListener.onRefreshBaseData();
                                        }
                                    }
                                }).show();
                            }
                        } else {
                            // A null response shows no toast but still causes a reload.
                            if (null != data) {
                                ToastUtil.showMessage(TPApplication.getAppContext(), "获得奖励失败，错误码：" + data.resultCode);
                            }
                            if (Util.activityIsAlive(getActivity())) {
                                if (mOnActionListener != null) {
                                    mOnActionListener.onRefreshBaseData();
                                }
                            }
                        }
                    }
                });

        // Adding to the composite means the request is unsubscribed when onDestroyView clears it.
        mCompositeSubscription.add(subscribe);
    }

    private void initView(View view) {
        mTaskContainer = view.findViewById(R.id.ll_task_container);
        // The ad fragment is a child found at R.id.zhuitou_ad_fragment; the instanceof check also
        // rejects null when that child is absent.
        if (getChildFragmentManager().findFragmentById(R.id.zhuitou_ad_fragment) instanceof CouponCenterZhuitouAdFragment) {
            mZhuiTouFragment =
                    (CouponCenterZhuitouAdFragment) getChildFragmentManager().findFragmentById(R.id.zhuitou_ad_fragment);
            if (null != mZhuiTouFragment) {
                // When the ad shows, the download view's Lottie background is hidden at once, or
                // the flag is set so the next download view built hides it.
                mZhuiTouFragment.setFragmentListener(new CouponCenterZhuitouAdFragment.OnZhuiTouFragmentListener() {
                    @Override
                    public void onZhuiTouAdShow() {
                        if (null != mDownloadView) {
                            mDownloadView.hideLottieBG();
                        } else {
                            mHideDownloadViewBG = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing, and does not even store the data, when the activity is gone. The index passed
     * to each view is the entry's position in taskList, so skipped entries still take up an index;
     * for example, a null entry at 0 makes the first view get index 1.
     */
    public void refreshTask(CouponCenterDataBean data) {
        TLog.i(TAG, "refreshTask");
        if (!Util.activityIsAlive(getActivity())) {
            return;
        }
        mCouponCenterDataBean = data;
        if (null != mTaskContainer) {
            mTaskContainer.removeAllViews();
        }
        if (null == mCouponCenterDataBean) {
            TLog.i(TAG, "data is null");
            return;
        }

        if (null != mCouponCenterDataBean.taskList) {
            for (int i = 0; i < mCouponCenterDataBean.taskList.size(); i++) {
                CouponCenterTaskInfoBean bean = mCouponCenterDataBean.taskList.get(i);
                // Null entries and entries with an empty cate produce no view.
                if (null == bean || TextUtils.isEmpty(bean.cate)) {
                    continue;
                }
                // Each cate maps to one view builder; an unknown cate adds nothing.
                switch (bean.cate) {
                    case "download_app":
                        updateDownloadView(i, bean);
                        break;
                    case "naga_app":
                        updateNaGaRewardView2(i, bean);
                        break;
                    case "icon":
                        updateNaGaIconView(i, bean);
                        break;
                    case "video":
                        updateVideoView(i, bean);
                        break;
                    case "game":
                        updateGamePlayView(i, bean);
                        break;
                    case "kuaishou":
                        updateKuaiShouView(i, bean);
                        break;
                }
            }
            // Called after all views are added, and also for an empty taskList, but not when
            // taskList is null.
            if (null != mOnActionListener) {
                mOnActionListener.onLayoutReady();
            }
        }
    }

    /**
     * Only the view for the last "video" entry stays in the field, and clickAction forwards to
     * that view.
     */
    private void updateVideoView(int index, CouponCenterTaskInfoBean bean) {
        if (null != mTaskVideoView) {
            mTaskVideoView.onDestroy();
        }
        mTaskVideoView = new TaskVideoView(getActivity());
        mTaskVideoView.bind(mCouponCenterDataBean, bean, index);
        mTaskContainer.addView(mTaskVideoView);
    }

    /**
     * When Controller.isTTRiskControl() returns true, no download view is added and the old one,
     * if any, is not destroyed.
     */
    private void updateDownloadView(int index, CouponCenterTaskInfoBean bean) {
        if (Controller.isTTRiskControl()) {
            return;
        }
        if (null != mDownloadView) {
            mDownloadView.onDestroy();
        }
        mDownloadView = new TaskDownloadView(getActivity());
        mDownloadView.bind(mCouponCenterDataBean, bean, index);
        // Applies an ad show that happened before this view existed.
        if(mHideDownloadViewBG) {
            mDownloadView.hideLottieBG();
            mHideDownloadViewBG = false;
        }
        mTaskContainer.addView(mDownloadView);
    }


    /**
     * Skipped under the same isTTRiskControl condition; the fragment's composite is passed in so
     * the view's subscriptions end when the fragment view is destroyed.
     */
    private void updateNaGaIconView(int index, CouponCenterTaskInfoBean bean) {
        if (Controller.isTTRiskControl()) {
            return;
        }
        if (null != mNaGaIconView) {
            mNaGaIconView.onDestroy();
        }
        mNaGaIconView = new TaskNaGaIconView(getActivity());
        mNaGaIconView.bind(mCouponCenterDataBean, bean, index, mCompositeSubscription);
        mTaskContainer.addView(mNaGaIconView);
    }

    /**
     * A new game view is made on each rebuild and is not kept in a field; its start-game callback
     * goes through clickGame.
     */
    private void updateGamePlayView(int index, CouponCenterTaskInfoBean task) {
        TaskGamePlayView playView = new TaskGamePlayView(getActivity());
        playView.bind(index, mCouponCenterDataBean, task);
        playView.setOnTaskActionListener(new OnTaskActionListener() {
            @Override
            public void onStartGame(GameBodyCell gameData) {
                clickGame(gameData);
            }
        });
        mTaskContainer.addView(playView);
    }

    private void updateKuaiShouView(int i, final CouponCenterTaskInfoBean task) {
        TaskKuaiShouView kuaiShouView = new TaskKuaiShouView(getActivity());
        kuaiShouView.bind(i, mCouponCenterDataBean, task);

        kuaiShouView.setOnTaskActionListener(new TaskKuaiShouView.OnActionListener() {
            @Override
            public void onClick(CouponCenterTaskInfoBean bean) {
                StatRec.record("path_kuaishou", "kuaishow_task_click");

                // When the coupon limit is reached, alreadyNum is raised to dailyLimit on the
                // shared task bean before the activity starts; for example, dailyLimit 5 and
                // alreadyNum 3 become 5 and 5.
                if (task.isCouponMax) {
                    if (null != task.detail) {
                        task.detail.alreadyNum = task.detail.dailyLimit;
                    }
                }

                KuaishouActivity.start(getContext(), task.detail);

                // Marks the host activity so that it refreshes when the user returns from the
                // Kuaishou screen.
                setNeedRefresh();
            }
        });
        mTaskContainer.addView(kuaiShouView);

    }

    /**
     * One reward view is reused across rebuilds instead of being recreated, so its state lasts
     * through refreshes; errors are logged so that a failure does not stop the rest of the task
     * list.
     */
    private void updateNaGaRewardView2(int index, CouponCenterTaskInfoBean bean) {
        TLog.i("TaskNaGaRewardView2", "updateNaGAaRewardView");

        if (mTaskNaGaRewardView2 == null) {
            TLog.i("TaskNaGaRewardView2", "updateNaGAaRewardView  new");
            mTaskNaGaRewardView2 = new TaskNaGaRewardView2(getActivity());
        }

        try {
            // A View can have only one parent, so it is detached from any remaining parent before
            // addView, which would otherwise throw.
            if (null != mTaskNaGaRewardView2.getParent()) {
                ((ViewGroup) mTaskNaGaRewardView2.getParent()).removeView(mTaskNaGaRewardView2);
            }
            mTaskNaGaRewardView2.bind(mCouponCenterDataBean, bean, index);
            mTaskContainer.addView(mTaskNaGaRewardView2);
        } catch (Exception e) {
            TLog.e("TaskNaGaRewardView2", "updateNaGAaRewardView  e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Preinstalled games start at once; other games need both storage permissions, and if either
     * is missing a dialog asks for them, then on grant requests the permission reward and starts
     * the game.
     */
    private void clickGame(final GameBodyCell gameData) {
        if (getActivity() == null) {
            return;
        }
        //1. 如果是预置游戏
        if (gameData.isPreinstalled) {
            startGame(gameData);

        }
        //2. 不是预置游戏
        else {
            if (hasSDCardPermission()) {
                startGame(gameData);
            }
            else {
                SDCardPermissionDialogFragment fragment = SDCardPermissionDialogFragment.newInstance(new SDCardPermissionDialogFragment.ISDCardPermissionDialogListener() {
                    @Override
                    public void onPermissionGranted() {
                        checkRewardIsGot();
                        startGame(gameData);
                    }
                });
                // commitAllowingStateLoss lets the dialog be added even after the state is saved,
                // at the cost of losing it if that state is restored.
                getChildFragmentManager().beginTransaction().add(fragment, "SDCardPermissionDialogFragment").commitAllowingStateLoss();
            }
        }

    }

    /**
     * Stores start_game_mode as "1" before GameCellUtil handles the click, then marks the host for
     * a refresh.
     */
    private void startGame(GameBodyCell gameData) {
        PrefUtil.setKey("start_game_mode", "1");
        GameCellUtil.onGameCellClicked(getActivity(), gameData);
        setNeedRefresh();
    }

    /**
     * Only a CouponCenterActivity host is marked; any other host gets no refresh flag.
     */
    private void setNeedRefresh() {
        if (getActivity() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getActivity()).setNeedRefresh(true);
        }
    }

    /**
     * Both entries, index 0 and 1 of sdCardPermission, must be granted; one alone counts as no
     * permission.
     */
    private boolean hasSDCardPermission() {
        return PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[0]) && PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[1]);
    }

    /**
     * Claims the reward for granting storage permission. resultCode 2000 shows the success toast,
     * 20001 shows the already-claimed toast, and any other code, a null response or an error shows
     * the failure toast.
     */
    private void checkRewardIsGot() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "open_sd_permission");
        long timestamp = System.currentTimeMillis() / 1000;
        Subscription subscribe = NetHandler.createService(GameCenterService.class).sendCoins(NetHandler.getToken(), timestamp, params, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<SendCoins>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showGetRewardFailedToast();
                    }

                    @Override
                    public void onNext(BaseResponse<SendCoins> sendCoinsBaseResponse) {
                        if (null != sendCoinsBaseResponse) {
                            if (sendCoinsBaseResponse.resultCode == 2000) {  // 领取成功
                                showGetRewardToast(true);
                            } else if (sendCoinsBaseResponse.resultCode == 20001) { // 已领取
                                showGetRewardToast(false);
                            } else { // 其他错误
                                showGetRewardFailedToast();
                            }
                        } else {
                            showGetRewardFailedToast();
                        }
                    }
                });
        // Checked because onDestroyView may already have set the composite to null.
        if (null != mCompositeSubscription) {
            mCompositeSubscription.add(subscribe);
        }
    }

    /**
     * The failure toast uses the network error string for every kind of failure.
     */
    private void showGetRewardFailedToast() {
        ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.withdraw_coin_ranking_network_error));
    }

    private void showGetRewardToast(boolean isSuccess) {
        if (isSuccess) {  // 领取成功
            ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.home_sd_crad_permission_congratulation));
        } else { // 已领取
            ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.home_sd_crad_permission_already_get));
        }
    }

    /**
     * Clearing unsubscribes the bus listener and any pending reward requests; the tracked task
     * views are then destroyed. Game and Kuaishou views are not tracked and so are not destroyed
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mCompositeSubscription) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (null != mDownloadView) {
            mDownloadView.onDestroy();
        }

        if (null != mNaGaIconView) {
            mNaGaIconView.onDestroy();
        }

        if (null != mTaskVideoView) {
            mTaskVideoView.onDestroy();
        }

        if (null != mTaskNaGaRewardView2) {
            mTaskNaGaRewardView2.onDestroy();
        }
    }

    /**
     * The listener is read when events arrive, so setting it after the view exists still takes
     * effect for later refreshes and rewards.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * Forwards an outside click to the last built video view; it does nothing when the list has no
     * video task.
     */
    public void clickAction() {
        if (null != mTaskVideoView) {
            mTaskVideoView.clickAction();
        }

    }


    /**
     * onLayoutReady follows each rebuild of a non-null task list; onRefreshBaseData is called
     * after reward responses and ZhuitouRefreshEvent, and the host is expected to reload the data.
     */
    public interface OnActionListener {
        void onLayoutReady();

        void onRefreshBaseData();
    }
}
