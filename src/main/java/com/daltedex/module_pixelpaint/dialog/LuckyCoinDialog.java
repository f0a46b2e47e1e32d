/*
 * Non-cancelable dialog that offers coins in two ways: a small-amount button that plays a popup ad
 * and then asks the server for 200 coins, and a large-amount button that, after a touch check by
 * OnStatTouchListener, plays a reward ad and then sends the coupon tag it received. Options travel
 * through the arguments Bundle written by show and read in onCreate, before initView builds the
 * views, listeners and ad presenters. Coin requests go through ApiSevice to SendCoinsCallback, and
 * their subscriptions sit in a CompositeSubscription cleared in onDestroyView. A remind toggle
 * stores its choice in LuckyCoinUtil, and user actions are logged to StatRecorder.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.util.AnimationUtil;
import com.daltedex.module_pixelpaint.util.LottieAnimUtils;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class LuckyCoinDialog extends BaseDialogFragment {

    private RewardAdPresenter rewardAdPresenter;
    /**
     * Package-visible so GetClickListener can start the popup ad; initAD creates it only if it is
     * still null.
     */
    PopupAdPresenter popupAdPresenter;

    private static final String KEY_IS_SHOW_ANIM = "KEY_IS_SHOW_ANIM";
    private static final String KEY_IS_SHOW_COUPON = "KEY_IS_SHOW_COUPON";
    private static final String KEY_SOURCE = "KEY_SOURCE";
    private static final String KEY_COINS = "KEY_COINS";

    private boolean isShowAnim;
    private boolean hasCoupon;

    private ImageView ivRemind;
    private ImageView ivDontRemind;
    private View ivRightTip;

    /**
     * Default amount, kept when the arguments carry a coin count that is not positive.
     */
    private int coins = 1800;

    /**
     * Read by CloseClickListener and SendCoinsCallback, which both check it for null before
     * calling it.
     */
    OnActionListener mOnActionListener;

    /**
     * Coupon tag from the touch check, sent with the coin request after the reward ad closes; it
     * stays 0 until then, so no tag is sent.
     */
    private int mCouponTag;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Default source label for statistics, replaced only by a non-empty source argument.
     */
    String source = "puzzle";

    /**
     * Packs the options into the arguments, which onCreate reads back; the action listener is set
     * directly on the instance instead.
     */
    public static void show(int coins,String source, boolean isShowAnim, boolean hasCoupon, FragmentManager fragmentManager, OnActionListener actionListener) {
        LuckyCoinDialog dialog = new LuckyCoinDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_SHOW_ANIM, isShowAnim);
        bundle.putBoolean(KEY_IS_SHOW_COUPON, hasCoupon);
        bundle.putString(KEY_SOURCE,source);
        bundle.putInt(KEY_COINS,coins);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(actionListener);
        dialog.show(fragmentManager, "LuckyCoinDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it; the close button and a successful coin send
        // dismiss it.
        setCancelable(false);
        // Animation defaults to on only when there are no arguments; with arguments, a missing
        // flag reads as false.
        isShowAnim = true;
        if (getArguments() != null) {
            isShowAnim = getArguments().getBoolean(KEY_IS_SHOW_ANIM);
            hasCoupon = getArguments().getBoolean(KEY_IS_SHOW_COUPON);
            if(!TextUtils.isEmpty(getArguments().getString(KEY_SOURCE))){
                source = getArguments().getString(KEY_SOURCE);
            }
            // Example: a coin count of 0 or -5 keeps 1800, while 3000 replaces it.
            if(getArguments().getInt(KEY_COINS) > 0){
                coins = getArguments().getInt(KEY_COINS);
            }
        }
        // Created here so that initView's touch listener and getSendCoins have a container for
        // their subscriptions.
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_lucky_coin_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CloseClickListener(this));

        TextView tvGet = view.findViewById(R.id.tv_get);

        tvGet.setOnClickListener(new GetClickListener(this, view));

        // The shaking tip shows only when a coupon is offered; onDestroyView clears its animation.
        ivRightTip = view.findViewById(R.id.iv_right_tip);
        if (hasCoupon) {
            ivRightTip.setVisibility(View.VISIBLE);
            AnimationUtil.execShake(ivRightTip);
        }

        TextView tvDoubleGet = view.findViewById(R.id.tv_double_get);
        // The large button's label shows the coin count as a cash amount through
        // RewardManager.formatCashShow.
        tvDoubleGet.setText(String.format("领%s元", RewardManager.formatCashShow(coins)));

        // The touch listener gets code 7 and the subscription container; when its check passes it
        // calls mCouponStatCallback with a coupon tag.
        tvDoubleGet.setOnTouchListener(OnStatTouchListener.newInstance(7, getContext(), mCouponStatCallback, mCompositeSubscription));

        ivRemind = view.findViewById(R.id.iv_remind);
        ivDontRemind = view.findViewById(R.id.iv_dont_remind);

        LinearLayout llDontRemind = view.findViewById(R.id.ll_dont_remind);
        llDontRemind.setOnClickListener(new DontRemindClickListener(this));

        LinearLayout llRemind = view.findViewById(R.id.ll_remind);
        llRemind.setOnClickListener(new RemindClickListener(this));

        // Must run after ivRemind and ivDontRemind are found, since checkRemind sets their images;
        // it also writes the current status back to LuckyCoinUtil.
        checkRemind(LuckyCoinUtil.isShowDialog());

        final View flContent = view.findViewById(R.id.fl_content);
        final LottieAnimationView lottieView = view.findViewById(R.id.lottie_view);

        // With animation on, the content is shown and the Lottie view hidden only when the clip
        // ends; otherwise this happens at once.
        if (isShowAnim) {
            LottieAnimUtils.startLottieAnim(lottieView, "lucky_coin", false, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flContent.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            flContent.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
        }

        // Ads are set up after the views; the button listeners read the presenters only when
        // clicked.
        initAD();

        Map<String, Object> arr = new HashMap<>();
        arr.put("event", "lucky_dialog_show");
        arr.put("source",source);
        StatRecorder.record("path_lucky_red_pocket", arr);
    }

    /**
     * Runs when the large button's touch check passes, storing the tag for the reward ad's close
     * handler before starting the ad.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }
    };

    /**
     * Logs the large-amount click, then starts the reward ad if online; offline it only shows a
     * toast.
     */
    private void doGetCouponClick() {
        Map<String, Object> arr = new HashMap<>();
        arr.put("event", "lucky_large_amount_click");
        arr.put("source",source);
        arr.put("status", LuckyCoinUtil.isShowDialog() ? 1 : 0);
        StatRecorder.record("path_lucky_red_pocket", arr);

        if (NetworkUtil.isConnected(getContext())) {
            if (rewardAdPresenter != null) {
                rewardAdPresenter.startRewardAD(null);
            }
        } else {
            ToastUtil.showToast(getContext(), "当前网络不佳，请稍后再试");
        }
    }

    /**
     * Gives the two rows swapped images so they always show opposite states, then stores the
     * choice in LuckyCoinUtil.
     */
    final void checkRemind(boolean isRemind) {
        if (isRemind) {
            ivDontRemind.setImageResource(R.drawable.icon_lucky_coin_dont_remind);
            ivRemind.setImageResource(R.drawable.icon_lucky_coin_remind);
        } else {
            ivDontRemind.setImageResource(R.drawable.icon_lucky_coin_remind);
            ivRemind.setImageResource(R.drawable.icon_lucky_coin_dont_remind);
        }
        LuckyCoinUtil.updateShowStatus(isRemind);
    }

    /**
     * The popup presenter is built once, while each call creates a new reward presenter; each
     * presenter gets its own loading dialog.
     */
    private void initAD() {
        if (popupAdPresenter == null) {
            popupAdPresenter = new PopupAdPresenter(getContext(), Constants.LUCKY_COIN_FULLSCREEN_TU, new IRewardPopListener() {
                @Override
                public void onFetchAdSuccess(IMaterial adBean) {

                }

                @Override
                public void onFetchAdFailed() {
                    // Only the popup ad tells the user when it fails to load.
                    ToastUtil.showToast(BaseUtil.getAppContext(), "加载视频广告失败，请稍候重试～");
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose(List<Object> list) {
                    // Closing the popup ad requests 200 coins; -1 fails the positive-tag check, so
                    // no tag is sent.
                    getSendCoins(200,-1);
                }


                @Override
                public void onAdDisable() {

                }

                @Override
                public void onReward(List<Object> list) {

                }

                @Override
                public void onVideoComplete() {

                }
            });
            VideoLoadingDialog videoLoadingDialog = new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING);
            popupAdPresenter.setLoadingDialog(videoLoadingDialog);
        }

        rewardAdPresenter = new RewardAdPresenter(getContext(), Constants.LUCKY_COIN_REWARD_TU, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial adBean) {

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
            public void onAdClose(List<Object> list) {
                // Closing the reward ad requests 0 coins and sends the stored coupon tag when it
                // is positive.
                getSendCoins(0, mCouponTag);
            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onReward(List<Object> list) {

            }

            @Override
            public void onVideoComplete() {

            }
        });

        VideoLoadingDialog videoLoadingDialog1 = new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING);
        rewardAdPresenter.setLoadingDialog(videoLoadingDialog1);
        // Automatic coupon claiming is turned off; the tag goes out through getSendCoins when the
        // ad closes.
        rewardAdPresenter.setAutoGetCoupon(false);
    }

    /**
     * Builds a lucky_coins request with the amount and, when couponTag is above 0, the tag. The
     * subscription joins the container so onDestroyView can clear it, and SendCoinsCallback
     * handles the reply.
     */
    private void getSendCoins(int point, int couponTag) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "lucky_coins");
        params.put("coins", point);
        if (couponTag > 0) {
            params.put("tag", couponTag);
        }
        mCompositeSubscription.add(ApiSevice.getInstance().sendCoins(params, new SendCoinsCallback(this)));
    }

    /**
     * Releases both presenters, stops the tip animation and clears pending requests; the container
     * is then nulled, and onCreate creates a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }

        if (popupAdPresenter != null) {
            popupAdPresenter.onDestroy();
        }
        ivRightTip.clearAnimation();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    public void setOnActionListener(OnActionListener mOnActionListener) {
        this.mOnActionListener = mOnActionListener;
    }

    /**
     * onClosed fires from the close button, and onGetSendCoins from the reward dialog shown after
     * a successful coin send.
     */
    public interface OnActionListener {
        void onClosed();

        void onGetSendCoins();
    }
}
