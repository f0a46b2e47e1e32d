/*
 * Drives the treasure-box entry on the home screen. It binds an animated icon, a countdown label
 * and a hint label found in a parent view, fetches the box state from the server and shows one of
 * three states. In the open state the box animation plays and a click shows the reward dialog; in
 * the countdown state a ticking timer runs and a refetch starts when it ends; in the tomorrow
 * state a static icon is shown. Each fetch outcome, except a response that arrives after the
 * activity is gone, reports the "home_box" dialog source to DialogManager. clear stops the
 * animation and the timer.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.gamecenter.fragment.HomeBoxDialogFragment;
import com.daltedex.smartdialer.gamecenter.model.HomeBoxInfo;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.idiomhero.util.LottieHelper;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.idiomhero.util.SignDateUtil;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class HomeBoxEntryView {

    /**
     * These are the values of mEntryStatus, which is also sent as the status of each click event.
     */
    public static final int STATUS_COUNT_DOWN = 2;
    public static final int STATUS_TOMORROW = 3;
    public static final int STATUS_OPEN = 1;
    private final LottieAnimationView ivBoxEntry;
    private final TextView tvBoxEntryTime;
    private final TextView mTvBoxHint;
    private Context mContext;
    private HomeBoxInfo mHomeBoxInfo;
    private int mEntryStatus = STATUS_OPEN;
    private int mCountDownTimes = 0;
    private int mLeftTimes = 0;
    private CountDownTimerUtil mTimerUtil;
    private FragmentManager mFragmentManager;
    private OnDialogClickListener mDialogListener;
    private CompositeSubscription mCompositeSubscription;

    public HomeBoxEntryView(View parent, FragmentManager fragmentManager) {
        mContext = parent.getContext();
        mFragmentManager = fragmentManager;
        ivBoxEntry = parent.findViewById(R.id.iv_treasure_box);
        tvBoxEntryTime = parent.findViewById(R.id.tv_box_count_down);
        mTvBoxHint = parent.findViewById(R.id.iv_treasure_box_hint);
        setOnClick();
    }

    private void setOnClick() {
        // Fast repeat clicks are dropped. In the tomorrow state a click does nothing except record
        // the event.
        ivBoxEntry.setOnClickListener(v -> {
            if (FastClickUtils.getInstance().isFastDoubleClick()) {
                return;
            }

            if (mEntryStatus == STATUS_OPEN) {
                showDialog(false);
            } else if (mEntryStatus == STATUS_COUNT_DOWN) {
                ToastUtil.showMessage(mContext, "等倒计时结束再领红包吧～");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("event", "box_icon_click");
            map.put("status", mEntryStatus);
            StatRecorder.record("path_box_ad", map);
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mDialogListener = listener;
    }

    /**
     * Nothing is shown until box info with a cash reward has been fetched. isPut true queues the
     * dialog through DialogManager; false adds it directly to the fragment manager and is skipped
     * if there is none.
     */
    public void showDialog(boolean isPut) {
        if (mHomeBoxInfo == null || mHomeBoxInfo.rewardBean == null || !mHomeBoxInfo.rewardBean.showCash) {
            return;
        }
        StatRecorder.recordEvent("path_box_ad", "box_ad_trigger");
        // The dialog receives the reward count and the coupon flag, and its dismissal is forwarded
        // to the listener when one is set.
        HomeBoxDialogFragment fragment = HomeBoxDialogFragment.newInstance(mHomeBoxInfo.rewardBean.count, mHomeBoxInfo.hasCoupon);
        fragment.setOnDismissListener(dialog -> {
            if (mDialogListener != null) {
                mDialogListener.onDismiss();
            }
        });
        if (isPut) {
            DialogManager.getInstance().addDialog(fragment, 2);
        } else {
            if (mFragmentManager != null) {
                mFragmentManager.beginTransaction().add(fragment, "home_box").commitAllowingStateLoss();
            }
        }
    }

    /**
     * The subscription is added to the given container. The container is also kept so the
     * countdown's end can refetch; with null, the subscription is not tracked and no refetch
     * happens.
     */
    public void fetchBoxInfo(CompositeSubscription compositeSubscription) {
        mCompositeSubscription = compositeSubscription;
        Subscription subscription = NetApiManager.getInstance().getBoxInfo(new NetApiManager.ObserverCallBack<BaseResponse<HomeBoxInfo>>() {
            @Override
            public void onNext(BaseResponse<HomeBoxInfo> response) {
                if (!ContextUtil.activityIsAlive(mContext)) {
                    return;
                }
                // A missing result leaves the previous state and timer untouched but still reports
                // the dialog source.
                if (response == null || response.result == null) {
                    DialogManager.getInstance().addDialogSourceAndShow(mFragmentManager, "home_box");
                    return;
                }
                // Stops the countdown from a previous fetch so that two timers never update the
                // same label.
                if (mTimerUtil != null) {
                    mTimerUtil.cancel();
                }

                mHomeBoxInfo = response.result;
                mCountDownTimes = response.result.countDownTimes;
                mLeftTimes = response.result.leftTimes;

                // leftTimes is checked first, so having no boxes left wins over any countdown. For
                // example, leftTimes 0 with countDownTimes 30 still shows the tomorrow state.
                if (mLeftTimes <= 0) {
                    ivBoxEntry.cancelAnimation();
                    ivBoxEntry.setImageResource(R.drawable.home_ic_treasure_static);
                    tvBoxEntryTime.setVisibility(View.GONE);

                    mTvBoxHint.setVisibility(View.VISIBLE);
                    mTvBoxHint.setText(mContext.getString(R.string.home_treasure_box_tomorrow));
                    mEntryStatus = STATUS_TOMORROW;
                } else if (mCountDownTimes <= 0) {
                    LottieHelper.playAnimation(ivBoxEntry, "lottie_animations/home_box", true);
                    tvBoxEntryTime.setVisibility(View.GONE);

                    mTvBoxHint.setVisibility(View.VISIBLE);
                    if (response.result.rewardBean != null) {
                        mTvBoxHint.setText(String.format(mContext.getString(R.string.home_treasure_box_big_reward),
                                MoneyFormatter.formatMoney(response.result.rewardBean.count)));
                    } else {
                        mTvBoxHint.setText(mContext.getString(R.string.home_treasure_box_open));
                    }
                    mEntryStatus = STATUS_OPEN;

                    // Opens the dialog automatically, through the queue, only when all three
                    // preference flags hold; nothing here sets first_show_box_dialog.
                    if (PrefUtil.getKeyBoolean("first_enter_game", false)
                            && !PrefUtil.getKeyBoolean("first_show_box_dialog", false)
                            && PrefEssentialUtil.getKeyBoolean("key_has_guide_finished", false)) {
                        showDialog(true);
                    }
                } else {
                    ivBoxEntry.cancelAnimation();
                    mTvBoxHint.setVisibility(View.GONE);
                    ivBoxEntry.setImageResource(R.drawable.icon_reward_box_entry_time);
                    tvBoxEntryTime.setVisibility(View.VISIBLE);
                    tvBoxEntryTime.setText(SignDateUtil.formatTime(mCountDownTimes * 1000L));
                    mEntryStatus = STATUS_COUNT_DOWN;

                    // The server's seconds become milliseconds with one-second ticks. For example,
                    // 90 s gives a 90000 ms timer whose label starts at formatTime(90000).
                    mTimerUtil = new CountDownTimerUtil(mCountDownTimes * 1000L, 1000L);
                    mTimerUtil.setOnTimerCallBack(timerCallBack);
                    mTimerUtil.start();
                }
                DialogManager.getInstance().addDialogSourceAndShow(mFragmentManager, "home_box");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                DialogManager.getInstance().addDialogSourceAndShow(mFragmentManager, "home_box");
            }
        });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    private CountDownTimerUtil.TimerCallBack timerCallBack = new CountDownTimerUtil.TimerCallBack() {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvBoxHint.setVisibility(View.GONE);
            // The label counts down from the field rather than from millisUntilFinished, dropping
            // one second per tick.
            mCountDownTimes--;
            tvBoxEntryTime.setText(SignDateUtil.formatTime(mCountDownTimes * 1000L));
        }

        @Override
        public void onFinish() {
            mCountDownTimes = 0;
            LottieHelper.playAnimation(ivBoxEntry, "lottie_animations/home_box", true);
            tvBoxEntryTime.setVisibility(View.GONE);
            // Refetches to get the next state. The status is set to open right after the refetch
            // starts, and the response handler sets it again.
            if (mCompositeSubscription != null) {
                fetchBoxInfo(mCompositeSubscription);
            }
            mEntryStatus = STATUS_OPEN;
        }
    };

    /**
     * The network subscription is left to the container passed to fetchBoxInfo.
     */
    public void clear() {
        ivBoxEntry.cancelAnimation();
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
        }
    }

    public interface OnDialogClickListener {
        void onDismiss();
    }
}
