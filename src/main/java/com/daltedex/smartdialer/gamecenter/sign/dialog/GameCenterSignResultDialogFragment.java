/*
 * A dialog fragment shown after sign-in that lists the signed-in days' rewards in a two-column
 * grid and offers two ad-gated reward buttons. The left button runs a popup ad and the right
 * button, behind a touch listener that reports through mCouponStatCallback, runs a rewarded ad.
 * When either ad closes or is disabled, getReward posts to SignManager.sendCoins2. A successful
 * reply opens GetDoubleCupsDialog and dismisses this fragment. Arguments from newInstance are read
 * in onCreate, views and both ad presenters are set up in onViewCreated, and onDestroyView
 * releases the subscriptions, the animation and the presenters.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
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
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninRewardItem;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.game.idiomhero.crosswords.dialog.BaseDialogFragment;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class GameCenterSignResultDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private View ivRightTip;
    SigninReward signinReward;
    /**
     * Notified when the user closes the dialog with the close button, and again when the reward
     * dialog opened by getReward is dismissed.
     */
    GameCenterSignDialogFragment.OnDialogClickListener mListener;
    private RewardAdPresenter mRightAdHelper;
    private boolean hasCoupon;
    private int curCash;
    /**
     * Set by the touch callback's onSuc just before the right ad starts, then sent as "tag" when
     * the right ad closes or is disabled.
     */
    private int mCouponTag;
    /**
     * Created in onCreate and shared by the right button's touch listener and every reward
     * request, so clearing it in onDestroyView drops any reply still pending.
     */
    private CompositeSubscription mCompositeSubscription;
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponId) {
            mCouponTag = couponId;
            doGetCouponClick();
        }

        @Override
        public boolean onFailed() {
            // On failure the right presenter is told the fetch failed, and true is returned to the
            // touch listener.
            if (mRightAdHelper != null)
                mRightAdHelper.onFetchAdFailed();
            return true;
        }
    };
    private PopupAdPresenter mLeftAdPresenter;
    private RewardFailDialog rewardFailDialog;

    public GameCenterSignResultDialogFragment() {
    }

    /**
     * The bundle keys must match those read in onCreate; note that curCash is stored under
     * "show_coins".
     */
    public static GameCenterSignResultDialogFragment newInstance(SigninReward signinReward, int curCash, boolean hasCoupon) {
        GameCenterSignResultDialogFragment fragment = new GameCenterSignResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("signinReward", signinReward);
        bundle.putInt("show_coins", curCash);
        bundle.putBoolean("hasCoupon", hasCoupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(GameCenterSignDialogFragment.OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // close button or the reward flow.
        setCancelable(false);
        mCompositeSubscription = new CompositeSubscription();
        Bundle bundle = getArguments();
        // With no arguments, signinReward stays null and onViewCreated dismisses the dialog at
        // once.
        if (bundle != null) {
            signinReward = (SigninReward) bundle.getSerializable("signinReward");
            curCash = bundle.getInt("show_coins");
            hasCoupon = bundle.getBoolean("hasCoupon");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_center_dialog_sign_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below reads signinReward.signedDays, so without it the dialog is dismissed
        // before any view is bound.
        if (signinReward == null) {
            dismissAllowingStateLoss();
            return;
        }

        TextView rightView = view.findViewById(R.id.tv_right);
        // curCash is multiplied by 100 before formatting, so a curCash of 3 passes 300 to
        // MoneyFormatter.format.
        rightView.setText(String.format("再领%s元", MoneyFormatter.format(curCash * 100)));

        ivRightTip = view.findViewById(R.id.iv_right_tip);
        // hasCoupon only decides whether the tip is shown and shaken; the right button works
        // either way.
        if (hasCoupon) {
            ivRightTip.setVisibility(View.VISIBLE);
            AnimationUtil.execShake(ivRightTip);
        }
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        // The right button has a touch listener rather than a click listener; only the callback's
        // onSuc leads on to doGetCouponClick and the rewarded ad.
        view.findViewById(R.id.iv_right)
                .setOnTouchListener(OnStatTouchListener.newInstance(2, getContext(),
                        mCouponStatCallback, mCompositeSubscription));
        initAd(AdsConstant.TYPE_AD_SIGN_TU);
        initLeftAd(AdsConstant.AD_SIGN_SMALL_REWARD_TU);

        view.findViewById(R.id.iv_close).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Rows are 30dp apart with no horizontal gap, and no divider is drawn after the last row.
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(view.getContext())
                .setHorizontalSpan(0)
                .setVerticalSpan(DimentionUtil.dp2px(30))
                .setColorResource(com.daltedex.business.R.color.transparent)
                .setShowLastLine(false)
                .build());
        SignRewardAdapter adapter = new SignRewardAdapter();
        adapter.setNewData(signinReward.signedDays);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With an odd number of days the last item takes the whole row
                int daySize = signinReward.signedDays.size();
                // For example, with 5 days positions 0 to 3 take one column each and position 4
                // takes both columns; with 4 days every item takes one column.
                if (daySize % 2 == 1 && position == daySize - 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        StatRecorder.recordEvent("path_benefit_signin", "signin_prize_show");
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        // The no-title feature is requested before super.onActivityCreated, which adds the
        // dialog's content view, because a window feature must be requested before content is set.
        Window window = getDialog().getWindow();
        if (window != null)
            window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(arguments);

        // Without a window the styling below is skipped, and the dialog keeps its default look.
        if(window == null)
            return;

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets the layout's own shape show, while the area behind
        // the dialog is dimmed to 70%.
        window.setBackgroundDrawable(new ColorDrawable(0X00000000));
        window.setDimAmount(0.7f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    /**
     * Both the close and the disable callbacks claim the reward with canDouble false, so the
     * request carries the coupon tag rather than a coin amount.
     */
    public void initAd(int adId) {
        mRightAdHelper = new RewardAdPresenter(getContext(), adId, new IRewardPopListener() {
            @Override
            public void onFetchAdFailed() {
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdDisable() {
                getReward(false);
            }

            @Override
            public void onAdClose(List<Object> rewards) {
                getReward(false);
            }

            @Override
            public void onReward(List<Object> rewards) {
            }

            @Override
            public void onVideoComplete() {
            }
        });
        mRightAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        mRightAdHelper.setAutoGetCoupon(false);
    }

    /**
     * Both the close and the disable callbacks claim the reward with canDouble true, so the
     * request carries a fixed 200 coins.
     */
    protected void initLeftAd(int adId) {
        mLeftAdPresenter = new PopupAdPresenter(getContext(), adId, new IRewardPopListener() {
            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdDisable() {
                getReward(true);
            }

            @Override
            public void onAdClose(List<Object> rewards) {
                getReward(true);
            }

            @Override
            public void onReward(List<Object> rewards) {
            }

            @Override
            public void onVideoComplete() {
            }
        });
        mLeftAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
    }

    @Override
    public void onClick(View v) {
        // Records the click before starting the popup ad; the reward itself is claimed later from
        // the presenter's callbacks.
        if (v.getId() == R.id.iv_left) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("event", "signin_small_amount_click");
            map.put("position", "sign_in_success");
            StatRecorder.record("path_benefit_signin", map);
            if (mLeftAdPresenter != null)
                mLeftAdPresenter.startPopupAD();
        } else if (v.getId() == R.id.iv_close) {
            StatRecorder.recordEvent("path_benefit_signin", "signin_prize_close");
            // Only the first coins item with showCash set opens the calendar dialog, using that
            // item's num, and the break keeps it to one dialog.
            for (SigninRewardItem item : signinReward.signedDays) {
                if ("coins".equals(item.type)) {
                    if (item.showCash) {
                        CalendarReminderManager.getInstance()
                                .showCalendarDialog(v.getContext(), MoneyFormatter.format(item.num), "signin");
                        break;
                    }
                }
            }
            // The fragment is dismissed first and the listener is notified after.
            dismissAllowingStateLoss();
            if (mListener != null)
                mListener.onDismiss();
        }
    }

    private void doGetCouponClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "signin_large_amount_click");
        map.put("position", "sign_in_success");
        StatRecorder.record("path_benefit_signin", map);
        if (mRightAdHelper != null)
            mRightAdHelper.startRewardAD(null);
    }

    /**
     * The request carries either "coins" or "tag", never both: the left ad path sends coins 200
     * and the right ad path sends mCouponTag.
     */
    private void getReward(boolean canDouble) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "sign_in_red_packet");
        if (canDouble)
            params.put("coins", 200);
        else
            params.put("tag", mCouponTag);
        mCompositeSubscription.add(SignManager.getInstance().sendCoins2(params, new SignManager.ResultCallback<ApiResponse<SendCoins>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
            }

            @Override
            public void onNext(ApiResponse<SendCoins> response) {
                // Only code 2000 with non-null data counts as success; any other reply shows a
                // busy-network toast and leaves this dialog open.
                if (response.code == 2000 && response.data != null) {
                    // Stops here if the activity is gone, since building and showing a dialog
                    // needs a live context.
                    if(!ContextUtil.activityIsAlive(getContext()))
                        return;

                    StatRecorder.recordEvent("path_benefit_signin", "sign_in_ad_success");
                    // When the reward dialog is dismissed, it notifies mListener and dismisses
                    // this fragment.
                    GetDoubleCupsDialog dialog = new GetDoubleCupsDialog(getContext(), response.data.coins, response.data.couponNum, dialogInterface -> {
                        if (mListener != null)
                            mListener.onDismiss();
                        dismiss();
                    });
                    // The calendar reminder uses the first signed day's num, or 0 when the list is
                    // empty.
                    dialog.setCalendarReminder(true, signinReward.signedDays.size() > 0 ? signinReward.signedDays.get(0).num : 0);
                    dialog.show();
                    // This fragment closes as soon as the reward dialog is shown, so the reward
                    // dialog stays on screen alone.
                    dismissAllowingStateLoss();

                } else {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ivRightTip != null)
            ivRightTip.clearAnimation();
        if (mCompositeSubscription != null)
            mCompositeSubscription.clear();
        if (mRightAdHelper != null)
            mRightAdHelper.onDestroy();
        if (mLeftAdPresenter != null)
            mLeftAdPresenter.onDestroy();
    }

}
