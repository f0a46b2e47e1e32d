/*
 * Shows a treasure-box dialog that cannot be cancelled and offers two ways to claim coins: a left
 * button that plays a popup ad, and a right button, checked by a stat touch listener, that plays a
 * reward video. When either ad closes or reports itself disabled, it calls getCoins with its
 * multiplier: 200 for the left ad and 0 for the right. getCoins sends the claim with the stored
 * coupon count and, on success, passes the result to a GetDoubleCupsDialog and dismisses this one.
 * Both ad presenters are built once the views exist, and onDestroyView destroys them along with
 * all pending subscriptions.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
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
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.game.idiomhero.util.ComboAnimUtil;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager.ResultCallback;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

public class HomeBoxDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Static description of onClick's execution, built once in initJoinPoints and reused by every
     * onClick call to make that click's join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    /**
     * Receives onDismiss(null) when the close button is pressed, and is handed to
     * GetDoubleCupsDialog after a successful claim.
     */
    private DialogInterface.OnDismissListener mListener;
    private ImageView ivRightTip;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Coupon count from the last successful stat touch, sent with every sendCoins call; it stays 0
     * for a left-button claim unless the right button succeeded earlier.
     */
    private int mCouponTag;

    /**
     * Coin amount read from the arguments and shown in the right button's label.
     */
    private int showCoins;

    private ImageView mClose;
    private RewardAdPresenter mBigRewardAdHelper;
    private PopupAdPresenter mSmallRewardAdHelper;
    /**
     * When true, the right button's tip image is made visible and animated.
     */
    private boolean hasCoupon;
    private RewardFailDialog rewardFailDialog;

    /**
     * Links the right button's touch checks to the reward video: success stores the coupon count
     * and starts the video, and failure notifies the big presenter.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {

        @Override
        public void onSuc(View view, int couponCount) {
            // Must be stored before doGetCouponClick, because the later claim in getCoins reads
            // it.
            mCouponTag = couponCount;
            doGetCouponClick();
        }

        @Override
        public boolean onFailed() {
            if (mBigRewardAdHelper != null) {
                mBigRewardAdHelper.onFetchAdFailed();
            }
            return true;
        }
    };

    static {
        // Runs once at class load, so onClickJoinPoint is set before any onClick call.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeBoxDialogFragment.java", HomeBoxDialogFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.HomeBoxDialogFragment",
                        "android.view.View", "v", "", "void"), 206);
    }

    /**
     * onCreate reads the arguments back under the same keys; for example, newInstance(500, true)
     * makes the label show 500 formatted and the tip visible.
     */
    public static HomeBoxDialogFragment newInstance(int coins, boolean hasCoupon) {
        HomeBoxDialogFragment fragment = new HomeBoxDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", coins);
        bundle.putBoolean("hasCoupon", hasCoupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot close the dialog; only the close button or a
        // finished claim dismisses it.
        setCancelable(false);
        // Created here, before onViewCreated passes it to the touch listener and before any
        // getCoins call adds to it.
        mCompositeSubscription = new CompositeSubscription();
        Bundle bundle = getArguments();
        // With no arguments, showCoins stays 0 and hasCoupon stays false.
        if (bundle != null) {
            showCoins = bundle.getInt("count");
            hasCoupon = bundle.getBoolean("hasCoupon");
        }
        PrefUtil.setKey("first_show_box_dialog", true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_home_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mClose = view.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);

        view.findViewById(R.id.iv_left).setOnClickListener(this);
        // The right button uses a touch listener instead of onClick, and its outcome arrives in
        // mCouponStatCallback; its subscriptions share mCompositeSubscription, so onDestroyView
        // clears them too.
        view.findViewById(R.id.iv_right).setOnTouchListener(OnStatTouchListener.newInstance(5, getContext(), mCouponStatCallback, mCompositeSubscription));

        ivRightTip = view.findViewById(R.id.iv_right_tip);
        // The tip animation started here is stopped in onDestroyView.
        if (hasCoupon) {
            ivRightTip.setVisibility(View.VISIBLE);
            ComboAnimUtil.startTipAnim(ivRightTip);
        }

        TextView tvRight = view.findViewById(R.id.tv_right);
        String format = String.format(getString(R.string.home_treasure_box_big_reward), MoneyFormatter.format(showCoins));
        tvRight.setText(format);
        // The presenters are built only after the views are wired; until then both fields are
        // null, and the click and callback paths skip them.
        initAd();
    }

    public void initAd() {
        // Right-button reward video: closing the ad and the ad being disabled both claim with
        // multiplier 0, so a claim is sent even when no video plays.
        mBigRewardAdHelper = new RewardAdPresenter(getContext(), AdsConstant.TYPE_AD_BOX_TU, new IRewardPopListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(List<Object> rewardList) {
                getCoins(0);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onReward(List<Object> rewardList) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onAdDisable() {
                getCoins(0);
            }
        });
        mBigRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        mBigRewardAdHelper.setAutoGetCoupon(false);

        // Left-button popup ad: close and disable both claim with multiplier 200, while a fetch
        // failure only shows a toast and sends no claim.
        mSmallRewardAdHelper = new PopupAdPresenter(getContext(), AdsConstant.TYPE_AD_BOX_LEFT_TU, new IRewardPopListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(List<Object> rewardList) {
                getCoins(200);
            }

            @Override
            public void onAdDisable() {
                getCoins(200);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onReward(List<Object> rewardList) {

            }

            @Override
            public void onFetchAdFailed() {
                ToastUtil.showMessageInCenter(getContext(), "加载视频广告失败，请稍候重试～");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }
        });
        mSmallRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
    }

    static final void onClickBody(HomeBoxDialogFragment fragment, View view, JoinPoint joinPoint) {
        // Taps inside ClickUtils' fast-click window are dropped, so a double tap cannot start the
        // popup ad twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // The close button is matched by reference and the left button by id; the right button
        // never reaches here because it has only a touch listener.
        if (view == fragment.mClose) {
            StatRecorder.recordEvent("path_box_ad", "box_video_close");
            fragment.dismissAllowingStateLoss();
            if (fragment.mListener != null) {
                // The listener gets a null dialog argument, so it must not rely on that parameter.
                fragment.mListener.onDismiss(null);
            }
        } else if (view.getId() == R.id.iv_left) {
            StatRecorder.recordEvent("path_box_ad", "box_small_amout_click");
            if (fragment.mSmallRewardAdHelper != null) {
                // Any claim follows later from the popup listener's onAdClose or onAdDisable.
                fragment.mSmallRewardAdHelper.startPopupAD();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Runs the click body through the tracking aspect
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new HomeBoxDialogFragment$OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reached only from the stat callback's onSuc, so it always runs after mCouponTag has been
     * updated.
     */
    private void doGetCouponClick() {
        StatRecorder.recordEvent("path_box_ad", "box_large_amout_click");
        if (mBigRewardAdHelper != null) {
            mBigRewardAdHelper.startRewardAD(null);
        }
    }

    /**
     * multi is 0 for the reward video and 200 for the popup ad, and the request also carries
     * mCouponTag. The subscription is added to mCompositeSubscription, so onDestroyView cancels
     * it.
     */
    private void getCoins(int multi) {
        mCompositeSubscription.add(NetApiManager.getInstance().sendCoins("treasure_box", false, multi, 0, mCouponTag, new ResultCallback<ApiResponse<SendCoins>>() {

            @Override
            public void onNext(ApiResponse<SendCoins> result) {
                // Only code 2000 with data counts as success; any other response shows a busy
                // toast and leaves the dialog open.
                if (result.code == 2000 && result.data != null) {
                    // If the host activity is gone, nothing is shown and this dialog is not
                    // dismissed here.
                    if (!ContextUtil.activityIsAlive(getContext())) {
                        return;
                    }

                    // A zero coin result skips the follow-up dialog but still dismisses this one;
                    // for example, coins 300 with couponNum 2 shows GetDoubleCupsDialog with those
                    // values and mListener.
                    if (result.data.coins > 0) {
                        new GetDoubleCupsDialog(getContext(), result.data.coins, result.data.couponNum, true, mListener, false).show();
                        StatRecorder.recordEvent("path_box_ad", "box_success");
                    }

                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On a network error the dialog stays open, so the user can tap again.
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
            }

        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE must be requested before super.onActivityCreated, where the dialog
        // receives its content view; requesting a feature after content is set throws.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // A null window skips all styling as well as the show stat and the DialogManager flag.
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.79f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Recorded once per activity creation, alongside telling DialogManager that a dialog is
        // showing.
        StatRecorder.recordEvent("path_box_ad", "box_dialog_show");
        DialogManager.getInstance().setDialogShow(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tip animation started in onViewCreated.
        ivRightTip.clearAnimation();
        if (mCompositeSubscription != null) {
            // Clearing unsubscribes any pending sendCoins and touch-listener work, so their
            // callbacks no longer reach this destroyed view.
            mCompositeSubscription.clear();
        }
        // The presenters are released with the view, and initAd builds new ones if the view is
        // created again.
        if (mBigRewardAdHelper != null) {
            mBigRewardAdHelper.onDestroy();
        }
        if (mSmallRewardAdHelper != null) {
            mSmallRewardAdHelper.onDestroy();
        }
    }
}
