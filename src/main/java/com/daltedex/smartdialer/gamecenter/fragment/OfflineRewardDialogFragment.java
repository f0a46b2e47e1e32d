/*
 * Shows a non-cancelable offline-reward dialog that greets the user with their offline minutes and
 * offers two ad-backed ways to claim coins. The left button plays a popup ad through
 * PopupAdPresenter. The right button, through a stat touch listener and CouponStatCallback, plays
 * a rewarded video through RewardAdPresenter. When either ad closes, getCoins posts a claim with a
 * side value of 200 or 0. The large amount on screen comes from countRewardAmount, which uses the
 * passed config's sections or built-in minute tiers, and all network subscriptions share one
 * CompositeSubscription that onDestroyView clears along with both presenters.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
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
import com.daltedex.smartdialer.gamecenter.model.OfflineRewardConfigBean;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class OfflineRewardDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Minute thresholds for the fallback tiers in countRewardAmount: 1 to under 10, 10 to under
     * 30, 30 to under 60, and 60 or more.
     */
    public static final int OFFLINE_MINUTES_1 = 1;
    public static final int OFFLINE_MINUTES_10 = 10;
    public static final int OFFLINE_MINUTES_30 = 30;
    public static final int OFFLINE_MINUTES_60 = 60;
    private static final String REWARD_AMOUNT_0 = "0";
    /**
     * Fallback amount strings paired with those tiers; REWARD_AMOUNT_1 also covers times below one
     * minute and config sections that match nothing.
     */
    private static final String REWARD_AMOUNT_1 = "0.15";
    private static final String REWARD_AMOUNT_10 = "0.35";
    private static final String REWARD_AMOUNT_30 = "0.45";
    private static final String REWARD_AMOUNT_60 = "0.55";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_OFFLINE_CONFIG = "key_offline_config";
    private static final String KEY_OFFLINE_TIME = "key_offline_time";
    private static final String KEY_OFFLINE_COUPON = "key_offline_coupon";
    /**
     * Offline minutes, compared with the minute tiers and config sections, formatted into the
     * title and sent with each claim.
     */
    private int mOfflineTime;
    /**
     * Set by the right button's touch callback and sent with every claim, so it stays 0 until that
     * callback succeeds.
     */
    private int mCouponTag;
    private CompositeSubscription mCompositeSubscription;
    private boolean hasCoupon = false;
    private ImageView ivRightTip;
    private OfflineRewardConfigBean mOfflineRewardConfig;
    private RewardFailDialog rewardFailDialog;

    /**
     * The config must be non-null because its hasCoupon flag is read here; it travels in the
     * arguments so onCreate can restore it when the fragment is re-created.
     */
    public static OfflineRewardDialogFragment newInstance(int offlineTime, OfflineRewardConfigBean offlineRewardConfig) {
        Bundle args = new Bundle();
        args.putInt(KEY_OFFLINE_TIME, offlineTime);
        args.putBoolean(KEY_OFFLINE_COUPON, offlineRewardConfig.hasCoupon);
        args.putParcelable(KEY_OFFLINE_CONFIG, offlineRewardConfig);
        OfflineRewardDialogFragment fragment = new OfflineRewardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OnDialogListener mOnDialogListener;

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog; within this class it closes
        // through the close button or after a claim response.
        setCancelable(false);
        mCompositeSubscription = new CompositeSubscription();
        Bundle arguments = getArguments();
        if (null != arguments) {
            mOfflineTime = arguments.getInt(KEY_OFFLINE_TIME);
            hasCoupon = arguments.getBoolean(KEY_OFFLINE_COUPON);
            mOfflineRewardConfig  = arguments.getParcelable(KEY_OFFLINE_CONFIG);
        }
        // Counts dialog creations per calendar day under a date-suffixed preference key; this runs
        // on every onCreate, including re-creation by the system.
        int offlineCount = PrefUtil.getKeyInt("key_offline_dialog_" + DateAndTimeUtil.getDate(System.currentTimeMillis()), 0);
        PrefUtil.setKey("key_offline_dialog_" + DateAndTimeUtil.getDate(System.currentTimeMillis()), offlineCount + 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.home_dialog_offline_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private PopupAdPresenter mSmallRewardAdHelper;
    private RewardAdPresenter mBigRewardAdHelper;

    private void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        // The right button uses a touch listener rather than a click listener; when that listener
        // reports success through mCouponStatCallback, the big rewarded ad starts.
        view.findViewById(R.id.iv_right).setOnTouchListener(OnStatTouchListener.newInstance(3, getContext(), mCouponStatCallback, mCompositeSubscription));
        ivRightTip = view.findViewById(R.id.iv_right_tip);
        TextView tvTitle = view.findViewById(com.daltedex.permission.R.id.tv_title);
        tvTitle.setText(String.format(getString(R.string.home_dialog_welcome_title), mOfflineTime));

        TextView tvRight = view.findViewById(R.id.tv_right);
        // The same amount string is shown on the right button and recorded as the status of the
        // show event.
        String rewardAmount = countRewardAmount();
        tvRight.setText(String.format(getString(R.string.home_treasure_box_big_reward), rewardAmount));

        // A shaking tip marks that the config reported a coupon.
        if (hasCoupon) {
            ivRightTip.setVisibility(View.VISIBLE);
            AnimationUtil.execShake(ivRightTip);
        }
        initAd();

        HashMap<String, Object> data = new HashMap<>();
        data.put("event", "offline_show");
        data.put("offline_time", mOfflineTime);
        data.put("status", rewardAmount);
        StatRecorder.record("path_game_center", data);
    }

    /**
     * Created when the fragment is constructed, so it is non-null by the time initView hands it to
     * the touch listener.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View anchor, int couponTag) {
            // Keeps the tag for the next getCoins call before the ad starts.
            mCouponTag = couponTag;
            doGetCouponClick();
        }

        @Override
        public boolean onFailed() {
            // On failure the big presenter is told the fetch failed, and the value returned to the
            // touch listener is always true.
            if (mBigRewardAdHelper != null) {
                mBigRewardAdHelper.onFetchAdFailed();
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // ClickUtils drops rapid repeat taps before any branch runs.
        if (ClickUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_game_center", "offline_video_close");
        } else if (id == R.id.iv_left) {
            // Only starts the small ad; its coins come later from onAdClose in initAd.
            if (mSmallRewardAdHelper != null) {
                mSmallRewardAdHelper.startPopupAD();
            }
            StatRecorder.recordEvent("path_offline_bonus", "offline_small_amount_click");
        }
    }

    private void doGetCouponClick() {
        if (null != mBigRewardAdHelper) {
            // The claim happens in the big presenter's onAdClose, which calls getCoins(0); this
            // method only starts the video and logs the current amount.
            mBigRewardAdHelper.startRewardAD(null);
        }
        StatRecorder.recordExtraEvent("path_offline_bonus", "offline_large_amount_click", "status", countRewardAmount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases both presenters and clears the subscriptions, which unsubscribes any pending
        // claim so its callbacks no longer run against a destroyed view.
        if (null != mBigRewardAdHelper) {
            mBigRewardAdHelper.onDestroy();
        }

        if (null != mSmallRewardAdHelper) {
            mSmallRewardAdHelper.onDestroy();
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        // ivRightTip is assigned in initView, so this relies on onViewCreated having run.
        ivRightTip.clearAnimation();
        DialogManager.getInstance().dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from the close button or after a claim.
        if (mOnDialogListener != null) {
            mOnDialogListener.onDismiss();
        }
    }

    /**
     * Builds both presenters with a loading dialog. Only each onAdClose and the small presenter's
     * onFetchAdFailed do anything, so coins are requested when an ad closes, whatever onReward
     * reports.
     */
    public void initAd() {
        mBigRewardAdHelper = new RewardAdPresenter(getContext(), AdsConstant.AD_HOME_OFFLINE_REWARD, new IRewardPopListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdClose(List<Object> arg0) {
                // Side 0 identifies the large-amount claim, which is sent together with
                // mCouponTag.
                getCoins(0);
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onReward(List<Object> arg0) {

            }
        });
        mBigRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        mBigRewardAdHelper.setAutoGetCoupon(false);

        mSmallRewardAdHelper = new PopupAdPresenter(getContext(), AdsConstant.AD_HOME_OFFLINE_REWARD_LEFT, new IRewardPopListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdClose(List<Object> arg0) {
                //观看小额广告获得金币
                getCoins(200);
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

            @Override
            public void onFetchAdFailed() {
                // A failed small-ad fetch only shows a toast, and the dialog stays open.
                ToastUtil.showMessageInCenter(getContext(), getString(R.string.home_dialog_welcome_reward_video_error));
            }

            @Override
            public void onReward(List<Object> arg0) {

            }
        });
        mSmallRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
    }

    /**
     * Posts the claim with the offline source tag, side, minutes and coupon tag; the subscription
     * joins mCompositeSubscription so onDestroyView can cancel it.
     */
    private void getCoins(final int side) {
        mCompositeSubscription.add(NetApiManager.getInstance().sendCoins(
                "offline_reward", false, side, mOfflineTime, mCouponTag, new SignManager.ResultCallback<ApiResponse<SendCoins>>() {
                    @Override
                    public void onNext(ApiResponse<SendCoins> result) {
                        // Only code 2000 with non-null data is acted on; any other response shows
                        // a busy toast through the application context and leaves the dialog open.
                        if (result.code == 2000 && result.data != null) {
                            // If the host activity is gone, the result is dropped, so no dialog or
                            // toast appears and this dialog is not dismissed here.
                            if (!ContextUtil.activityIsAlive(getContext())) {
                                return;
                            }
                            //领取离线金币弹出弹框
                            if (result.data.coins > 0) {
                                // A positive coin count opens the result dialog with the coins and
                                // coupon count, while zero or less shows the daily-limit toast
                                // instead; both paths then close this dialog.
                                new GetDoubleCupsDialog(getContext(), result.data.coins, result.data.couponNum, null).show();
                                StatRecorder.recordEvent("path_game_center", "offline_success");
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), "今天已经领了5次，明天再来吧～");
                            }
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.showMessage(BaseUtil.getAppContext(),"网络繁忙，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors leave the dialog open and show a retry toast.
                        e.printStackTrace();
                        ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
                    }

                }));
    }

    /**
     * Without config sections a fixed tier is picked: 25 minutes falls in 10 to under 30 and
     * returns "0.35", and 0 minutes matches no tier and returns "0.15".
     */
    private String countRewardAmount() {
        if (mOfflineRewardConfig == null || mOfflineRewardConfig.offlineReward == null) { // 没有离线奖励配置时使用默认金额
            if (mOfflineTime >= OFFLINE_MINUTES_1 && mOfflineTime < OFFLINE_MINUTES_10) {
                return REWARD_AMOUNT_1;
            }

            if (mOfflineTime >= OFFLINE_MINUTES_10 && mOfflineTime < OFFLINE_MINUTES_30) {
                return REWARD_AMOUNT_10;
            }

            if (mOfflineTime >= OFFLINE_MINUTES_30 && mOfflineTime < OFFLINE_MINUTES_60) {
                return REWARD_AMOUNT_30;
            }

            if (mOfflineTime >= OFFLINE_MINUTES_60) {
                return REWARD_AMOUNT_60;
            }
            return REWARD_AMOUNT_1;
        } else {
            // Returns the first section whose half-open range from minMins up to but not including
            // maxMins holds the time, converting its coins with MoneyFormatter; for example,
            // sections 0–30 and 30–120 with 45 minutes pick the second.
            for (OfflineRewardConfigBean.OfflineRewardSection offlineRewardSection: mOfflineRewardConfig.offlineReward) {
                if (mOfflineTime >= offlineRewardSection.minMins && mOfflineTime < offlineRewardSection.maxMins) {
                    int amount = offlineRewardSection.coins;
                    return MoneyFormatter.toMoneyString(amount);
                }
            }
        }

        // Reached when config sections exist but none contains the time, which includes an empty
        // list.
        return REWARD_AMOUNT_1; // 预防发生其他情况
    }

    /**
     * Called from onDismiss and set by the host through setOnDialogListener.
     */
    public interface OnDialogListener {
        void onDismiss();
    }
}
