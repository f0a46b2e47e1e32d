/*
 * Shows a seven-day sign-in dialog from a SigninInfo passed in the arguments, binding each day
 * slot through SignItemViewHolder and switching the bottom area between a sign button, a
 * come-back-tomorrow image and a pair of ad buttons. onCreate reads the arguments, then
 * onViewCreated builds the seven holders and calls bindData, which creates the two ad presenters
 * only when today is signed and doubleRewardCash is positive. Signing goes through gotoSign, which
 * on success opens GameCenterSignResultDialogFragment and dismisses this one. Ad close or disable
 * callbacks call getReward, which asks the server for coins or a coupon and shows
 * GetDoubleCupsDialog. All network subscriptions share mCompositeSubscription, which onDestroyView
 * clears along with both ad presenters.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardFailDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.util.AnimationUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.idiomhero.util.MoneyFormatUtil;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GameCenterSignDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Created only by initLeftAd from bindData in the ad state, so it stays null otherwise and
     * every use checks for null.
     */
    private PopupAdPresenter mLeftAdPresenter;

    public interface OnDialogClickListener {
        void onCloseClick();

        void onDismiss();
    }

    /**
     * Assigned directly by newInstance and not kept in the arguments, so a fragment the system
     * recreates from its arguments has a null listener; every call site checks for null.
     */
    OnDialogClickListener mListener;

    /**
     * Read from the arguments in onCreate; stays null when there is no bundle, and bindData then
     * shows an error toast and dismisses.
     */
    SigninInfo mSignListResult;

    private ImageView mBottomIv;

    private RewardAdPresenter mRightAdHelper;

    private RewardFailDialog rewardFailDialog;

    /**
     * Copied from data.hasSignToday() in bindData; when true the bottom button no longer starts a
     * sign-in.
     */
    private boolean mHasSignToday = false;

    private CompositeSubscription mCompositeSubscription;
    /**
     * Holds the seven day holders in order, so index i drives the layout for day i + 1.
     */
    private List<SignItemViewHolder> mViewHolders;

    /**
     * Day items report whether they can be signed; a tap on a day only calls gotoSign when canSign
     * is true.
     */
    private SignItemViewHolder.OnClickListener clickListener = new SignItemViewHolder.OnClickListener() {
        @Override
        public void onClick(boolean canSign) {
            if (canSign) {
                gotoSign();
            }
        }
    };
    private View clGetCoinAgain;
    private TextView tvRight;
    private ImageView ivRightTip;
    /**
     * Overwritten by each holder's bindData in the loop, so it ends up as the seventh holder's
     * return value; getReward derives a prize index from it.
     */
    int curSignDay;
    /**
     * Zero means nothing is written to preferences; onViewCreated clears it after writing so a
     * recreated view does not write it again.
     */
    private long showDialogTime;

    public static GameCenterSignDialogFragment newInstance(SigninInfo signListResult,
                                                           OnDialogClickListener listener) {
        // Passes 0L, so this overload never records a show time.
        return newInstance(signListResult, 0L, listener);
    }

    /**
     * @param lastSignTm 上次显示签到弹窗时间，传入0L则不做记录
     */
    public static GameCenterSignDialogFragment newInstance(SigninInfo signListResult, long lastSignTm,
                                                           OnDialogClickListener listener) {
        GameCenterSignDialogFragment fragment = new GameCenterSignDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("sign_in", signListResult);
        fragment.setArguments(args);
        // The listener and show time are plain fields, while the SigninInfo goes into the
        // arguments and survives recreation.
        fragment.mListener = listener;
        fragment.showDialogTime = lastSignTm;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not dismiss; only the close button or a completed
        // sign or reward flow closes the dialog.
        setCancelable(false);
        // Must exist before onViewCreated, which hands it to OnStatTouchListener, and before any
        // request is added in gotoSign or getReward.
        mCompositeSubscription = new CompositeSubscription();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSignListResult = bundle.getParcelable("sign_in");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.game_center_dialog_signin, container, false);
    }

    /**
     * Set in onViewCreated; onDismiss reports the whole seconds elapsed since then.
     */
    private long mEnterTime;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        mBottomIv = view.findViewById(com.gbmx.aw.R.id.bottom);
        mBottomIv.setOnClickListener(this);

        View dialogContainer = view.findViewById(R.id.dlg_container);
        clGetCoinAgain = view.findViewById(R.id.cl_get_again);
        tvRight = view.findViewById(R.id.tv_right);
        ivRightTip = view.findViewById(R.id.iv_right_tip);
        View viewLeft = view.findViewById(R.id.iv_left);
        View viewRight = view.findViewById(R.id.iv_right);

        viewLeft.setOnClickListener(this);
        // The right ad button uses a touch listener rather than onClick; its callback's onSuc
        // stores the coupon tag and starts the reward ad.
        viewRight.setOnTouchListener(OnStatTouchListener.newInstance(2, getContext(),
                mCouponStatCallback, mCompositeSubscription));

        ConstraintLayout day1 = dialogContainer.findViewById(R.id.day1);
        ConstraintLayout day2 = dialogContainer.findViewById(R.id.day2);
        ConstraintLayout day3 = dialogContainer.findViewById(R.id.day3);
        ConstraintLayout day4 = dialogContainer.findViewById(R.id.day4);
        ConstraintLayout day5 = dialogContainer.findViewById(R.id.day5);
        ConstraintLayout day6 = dialogContainer.findViewById(R.id.day6);
        ConstraintLayout day7 = dialogContainer.findViewById(R.id.day7);

        List<ConstraintLayout> days = new ArrayList<>();
        days.add(day1);
        days.add(day2);
        days.add(day3);
        days.add(day4);
        days.add(day5);
        days.add(day6);
        days.add(day7);

        mViewHolders = new ArrayList<>();
        // Assumes exactly seven day layouts, matching the seven entries in days.
        for (int i = 0; i < 7; i++) {
            mViewHolders.add(new SignItemViewHolder(getContext(), days.get(i), i, clickListener));
        }
        // If the data is null bindData dismisses, but the show stat, enter time and DialogManager
        // flag below are still set.
        bindData(mSignListResult);

        StatRecorder.recordEvent("path_benefit_signin", "signin_dialog_show");
        mEnterTime = System.currentTimeMillis();
        DialogManager.getInstance().setDialogShow(true);

        // Writes the show time from newInstance to preferences once, then resets it to zero.
        if (showDialogTime != 0L) {
            PrefUtil.setKey("key_last_show_sign_dialog_time", showDialogTime);
            showDialogTime = 0L;
        }
    }

    public void initAd(int index) {

        // Both onAdClose and onAdDisable request the reward with isLeftAd false, so the server
        // call is made whether the ad was watched to close or ads are disabled; the other
        // callbacks do nothing.
        mRightAdHelper = new RewardAdPresenter(getContext(), index, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onReward(List<Object> rewardInfoList) {

            }

            @Override
            public void onAdClose(List<Object> rewardList) {
                getReward(false);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdDisable() {
                getReward(false);

            }
        });
        mRightAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING));
        // Automatic coupon fetching by the presenter is switched off; the reward request here is
        // getReward(false) from the callbacks above.
        mRightAdHelper.setAutoGetCoupon(false);

    }

    protected void initLeftAd(int index) {
        // Same wiring as the right ad, but the callbacks call getReward(true), which asks for a
        // fixed 200 coins instead of sending a coupon tag.
        mLeftAdPresenter = new PopupAdPresenter(getContext(), index, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onReward(List<Object> rewardInfoList) {

            }

            @Override
            public void onAdClose(List<Object> rewardList) {
                getReward(true);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdDisable() {
                getReward(true);
            }
        });
        mLeftAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING));
    }

    private void bindData(SigninInfo data) {
        // Null data ends the dialog at once; the day holders and bottom area are never bound.
        if (data == null) {
            ToastUtil.showMessageInCenter(getContext(), "获取签到信息失败，请稍候重试～");
            dismissAllowingStateLoss();
            return;
        }

        mHasSignToday = data.hasSignToday();
        // Every holder receives the full SigninInfo and picks out its own day; only the last
        // return value survives in curSignDay.
        for (int i = 0; i < 7; i++) {
            curSignDay = mViewHolders.get(i).bindData(data);
        }

        // Three states: not signed today shows the sign button image; signed with doubleRewardCash
        // above zero shows the two ad buttons; signed with no extra cash shows the tomorrow image.
        if (mHasSignToday) {
            if (data.doubleRewardCash > 0) {
                initAd(AdsConstant.TYPE_AD_SIGN_TU);
                initLeftAd(AdsConstant.AD_SIGN_SMALL_REWARD_TU);

                StatRecorder.recordEvent("path_benefit_signin", "signin_dialog_ad_show");

                mBottomIv.setVisibility(View.GONE);
                clGetCoinAgain.setVisibility(View.VISIBLE);
                // The cash amount is multiplied by 100 before formatting, so a value of 2 is
                // passed to MoneyFormatUtil.format as 200.
                tvRight.setText(String.format("再领%s元", MoneyFormatUtil.format(data.doubleRewardCash * 100)));

                // The shaking tip over the right button appears only when the data reports a
                // coupon.
                if (data.hasCoupon) {
                    ivRightTip.setVisibility(View.VISIBLE);
                    AnimationUtil.execShake(ivRightTip);
                }
            } else {
                mBottomIv.setVisibility(View.VISIBLE);
                clGetCoinAgain.setVisibility(View.INVISIBLE);
                mBottomIv.setImageResource(R.drawable.game_center_sign_bottom_tomorrow);
            }
        } else {
            mBottomIv.setVisibility(View.VISIBLE);
            clGetCoinAgain.setVisibility(View.INVISIBLE);
            mBottomIv.setImageResource(R.drawable.game_center_sign_bottom);
        }

    }

    @Override
    public void onClick(View view) {
        // The fast-click guard applies to all three buttons, so a quick second tap is ignored
        // before any stat is recorded.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = view.getId();

        if (id == R.id.close) {
            StatRecorder.recordEvent("path_benefit_signin", "sign_dialog_close_click");
            dismissAllowingStateLoss();
            if (mSignListResult.doubleRewardCash > 0) {
                StatRecorder.recordEvent("path_benefit_signin", "signin_dialog_ad_close");
            }

            if (mListener != null) {
                mListener.onCloseClick();
            }
        } else if (id == com.gbmx.aw.R.id.bottom) {
            StatRecorder.recordEvent("path_benefit_signin", "sign_dialog_button_click");
            // Unlike the other branches, this one tolerates missing data by showing a loading
            // toast.
            if (mSignListResult == null) {
                ToastUtil.showMessageInCenter(getContext(), "正在加载数据，请稍候～");
                return;
            }

            // When today is already signed, the bottom button only records the click stat.
            if (!mHasSignToday) {
                gotoSign();
            }
        } else if (view.getId() == R.id.iv_left) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "signin_small_amount_click");
            params.put("position", "sign_in_daily");
            StatRecorder.record("path_benefit_signin", params);
            // The left presenter exists only in the ad state, so in the other states this tap
            // records a stat and nothing else.
            if (mLeftAdPresenter != null)
                mLeftAdPresenter.startPopupAD();
        }
    }

    /**
     * Set by the touch callback's onSuc and sent as "tag" when the right ad's reward is requested.
     */
    private int mCouponTag;

    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {

        @Override
        public void onSuc(View view, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }

        @Override
        public boolean onFailed() {
            if (mRightAdHelper != null) {
                mRightAdHelper.onFetchAdFailed();
            }
            // Returns true after forwarding the failure to the right ad presenter, if there is
            // one.
            return true;
        }
    };

    private void doGetCouponClick() {
        // Starts the reward ad only in the ad state, which is the only state where mRightAdHelper
        // is created.
        if (mSignListResult.doubleRewardCash > 0 && mRightAdHelper != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "signin_large_amount_click");
            params.put("position", "sign_in_daily");
            StatRecorder.record("path_benefit_signin", params);
            mRightAdHelper.startRewardAD(null);
        }
    }

    private void gotoSign() {

        // Success needs resultCode 2000 and a non-null result; any other response shows a busy
        // toast and keeps the dialog open so the user can retry.
        Subscription subscription = NetApiManager.getInstance().
                signin(false, new NetApiManager.ObserverCallBack<BaseResponse<SigninReward>>() {
                    @Override
                    public void onNext(BaseResponse<SigninReward> response) {
                        if (response.resultCode == 2000 && response.result != null) {

                            // Stops before touching fragments when the hosting activity is gone.
                            if (!ContextUtil.activityIsAlive(getContext())) {
                                return;
                            }

                            // The result dialog receives the extra cash amount and coupon flag so
                            // it can offer the follow-up reward, and this dialog's listener
                            // becomes its dismiss listener.
                            GameCenterSignResultDialogFragment resultDialog = GameCenterSignResultDialogFragment.newInstance(response.result, mSignListResult.doubleRewardCash, mSignListResult.hasCoupon);
                            resultDialog.setOnDismissListener(mListener);
                            // With no fragment manager the result dialog is skipped, but this
                            // dialog is still dismissed below.
                            if (getFragmentManager() != null) {
                                getFragmentManager().beginTransaction().add(resultDialog, "sign_result").commitAllowingStateLoss();
                            }
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e("sign", "SignDialogFragment fetchData onError: %s", e.getMessage());
                        ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
                    }
                });
        // Kept in the composite so onDestroyView cancels a pending sign-in whose callback would
        // otherwise touch a dead view.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 领取观看广告奖励
     */
    private void getReward(boolean isLeftAd) {
        // The type is always the same; the left ad sends a fixed coin count, and the right ad
        // sends the coupon tag from the touch callback.
        Map<String, Object> papa = new HashMap<>();
        papa.put("type", "sign_in_red_packet");
        if (isLeftAd) {
            papa.put("coins", 200);
        } else {
            papa.put("tag", mCouponTag);
        }

        mCompositeSubscription.add(SignManager.getInstance().sendCoins2(papa, new SignManager.ResultCallback<ApiResponse<SendCoins>>() {
            @Override
            public void onNext(ApiResponse<SendCoins> response) {
                if (response.code == 2000 && response.data != null) {
                    if (!ContextUtil.activityIsAlive(getContext())) {
                        return;
                    }
                    StatRecorder.recordEvent("path_benefit_signin", "sign_in_ad_success");
                    // Closing the double-cups dialog notifies the listener's onDismiss and
                    // dismisses this fragment.
                    GetDoubleCupsDialog getDoubleCupsDialog = new GetDoubleCupsDialog(getContext(), response.data.coins, response.data.couponNum, dialog -> {
                        if (mListener != null)
                            mListener.onDismiss();
                        GameCenterSignDialogFragment.this.dismiss();
                    });

                    // Uses hasSigned, a separate field from hasSignToday(); with hasSigned true
                    // and curSignDay 3 the index is 2, and with curSignDay 0 it would be -1, which
                    // the check below resets to 0.
                    int index = mSignListResult.hasSigned ? curSignDay - 1 : curSignDay;
                    if (index < 0 || index >= mSignListResult.prizeList.size()) {
                        index = 0;
                    }

                    // The prize count at the chosen index is handed to the calendar reminder shown
                    // inside the double-cups dialog.
                    getDoubleCupsDialog.setCalendarReminder(true, mSignListResult.prizeList.get(index).num);
                    getDoubleCupsDialog.show();
                    // This fragment closes right away, while the double-cups dialog, built on the
                    // context, stays on screen.
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");

            }
        }));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // requestFeature has to run before super.onActivityCreated, which sets the dialog's
        // content view; Android rejects a feature request once content is added.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);

        // The layout tweaks below need a window; without one the default dialog styling stays.
        if (window == null) {
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background lets the inflated layout draw its own frame.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Dims the screen behind the dialog, spans the full width and sizes the height to the
        // content.
        window.setDimAmount(0.79f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shake started by AnimationUtil.execShake on the coupon tip.
        ivRightTip.clearAnimation();
        // Cancels any pending sign or reward request so its callbacks do not run against a
        // destroyed view.
        if (mCompositeSubscription != null)
            mCompositeSubscription.clear();

        if (mLeftAdPresenter != null)
            mLeftAdPresenter.onDestroy();

        if (mRightAdHelper != null)
            mRightAdHelper.onDestroy();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Integer division drops the remainder, so 4,500 ms on screen is recorded as 4.
        StatRecorder.record("path_benefit_signin", "time", Long.valueOf((System.currentTimeMillis() - mEnterTime) / 1000L));
    }
}
