/*
 * Shows five shaking red-packet bubbles, fills them from a server response on each resume, and
 * turns a click on one into a reward. A click stores the bubble's item and plays a rewarded ad,
 * and when the ad closes a coin grant is requested for that item and a result dialog is shown.
 * Clicks arrive either through the tracing aspect around onClick or through the stat touch
 * listener's success callback, and both end in doGetClick, which reads the item kept as the view's
 * tag. Fetch and grant subscriptions share one CompositeSubscription that onDestroyView clears,
 * and the ad presenter is rebuilt with each view.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ObjectAnimatorCache;
import com.daltedex.module_pixelpaint.util.RandomUtils;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.model.HomeRedpacketBoombInfo;
import com.daltedex.smartdialer.gamecenter.model.HomeRedpacketBoombItem;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.WithdrawUtil;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.model.ChipInfo2;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RedpacketBoombFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bubble id that marks a coupon item: bindItemView gives it the coupon background with no
     * amount text, and record adds a coupon_number of 1 for it.
     */
    public static final int COUPON_ID = 100;
    /**
     * Preference key set to true whenever an item is clicked.
     */
    private static final String KEY_HAS_CLICK_REDPACKET = "key_has_click_home_redpacket_boomb_item";
    /**
     * Join point metadata for onClick, built once by the static initializer and passed to
     * Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The five bubble views in layout order; view i is bound to the i-th item of the server list.
     */
    private List<RelativeLayout> mItemViewList;

    private RewardAdPresenter mRewardAdPresenter;
    private AdContainer adContainer;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Tag handed over by the touch listener's success callback and sent with the grant request; a
     * click that comes through onClick leaves the previous value, which starts at 0.
     */
    private int mCouponTag;
    /**
     * Item of the last click, set before the ad starts and read by onAdFinished when the ad
     * closes.
     */
    private HomeRedpacketBoombItem mClickData;

    static {
        initStaticParts();
    }

    /**
     * Builds the static part naming the execution of onClick, its class and its single View
     * parameter, for the tracing aspect.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("RedpacketBoombFragment.java", RedpacketBoombFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.RedpacketBoombFragment",
                        "android.view.View", "view", "", "void"), 226);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated because the touch listeners and fetchData add
        // to it; onDestroyView clears and nulls it, and onViewCreated creates it again when a view
        // is recreated without a new onCreate.
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the XML root are not applied.
        return inflater.inflate(R.layout.frag_redpacket_boomb, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null after an earlier onDestroyView, so it is made again before the touch listeners
        // below are given it.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        adContainer = view.findViewById(com.daltedex.business.R.id.ad_container);

        mItemViewList = new ArrayList<>();
        mItemViewList.add(view.findViewById(R.id.redpacket1));
        mItemViewList.add(view.findViewById(R.id.redpacket2));
        mItemViewList.add(view.findViewById(R.id.redpacket3));
        mItemViewList.add(view.findViewById(R.id.redpacket4));
        mItemViewList.add(view.findViewById(R.id.redpacket5));

        // Each view gets its own shake, and a touch listener that shares the fragment's
        // subscription set and reports back through mCouponStatCallback.
        for (int i = 0; i < 5; i++) {
            startShakeAnimator(mItemViewList.get(i));
            mItemViewList.get(i).setOnTouchListener(OnStatTouchListener.newInstance(4, getContext(), mCouponStatCallback, mCompositeSubscription));
        }

        // Makes a new presenter for this view; onDestroyView destroyed and dropped the previous
        // one.
        initRewardAD();
    }

    private void startShakeAnimator(View view) {
        ObjectAnimator shakeAnimator;
        // Keyframes move the view by 3, then 7, then 3 pixels each way, returning to 0 between
        // pairs, spread evenly over 3000 ms with a linear interpolator.
        shakeAnimator = ObjectAnimatorCache.ofFloat(view, "translationY", 0f, -3f, 3f, 0f, -7f, 7f, 0f, -3f, 3f, 0f).getObjectAnimator();
        shakeAnimator.setInterpolator(new LinearInterpolator());
        // Random delay from RandomUtils between 300 and 1500 ms, so the bubbles do not shake in
        // step; a start delay applies to the first run only, not to repeats.
        shakeAnimator.setStartDelay(RandomUtils.getInt(300, 1500));
        shakeAnimator.setDuration(3000);
        shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on each resume, so every return to the page rebinds the bubbles and records a
        // show event for each bound item.
        fetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing unsubscribes pending fetch and grant requests so their callbacks no longer run;
        // setting it to null makes onViewCreated build a new set.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }

        // Released with the view and rebuilt by initRewardAD in the next onViewCreated.
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.onDestroy();
            mRewardAdPresenter = null;
        }
    }

    private void fetchData() {
        // Requests the bubble list with the auth token on the BackgroundExecutor scheduler and
        // delivers it on the main thread; onNext binds a result with code 2000 and shows a failure
        // toast for anything else.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getRedpacketBoombInfo(AccountUtil.getAuthToken(), "homepage_bubble", "v3.5")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HomeRedpacketBoombInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<HomeRedpacketBoombInfo> response) {
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            bindData(response.result);
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "获取红包信息失败，请稍候重试~");
                        }
                    }
                });
        // Registered so onDestroyView can cancel it; onResume runs after onCreate or onViewCreated
        // has made the set.
        mCompositeSubscription.add(subscription);
    }

    private void bindData(HomeRedpacketBoombInfo redpacketBoombInfo) {
        // The response can arrive after the view is gone; nothing is bound then.
        if (getView() == null) {
            return;
        }

        // An invalid info hides the whole fragment view; a later valid response shows it again
        // just below.
        if (!HomeRedpacketBoombInfo.isValid(redpacketBoombInfo)) {
            getView().setVisibility(View.GONE);
            return;
        }

        if (getView().getVisibility() == View.GONE) {
            getView().setVisibility(View.VISIBLE);
        }

        List<HomeRedpacketBoombItem> dataList = redpacketBoombInfo.list;

        int maxAmount = 0;

        // Binds only as many pairs as both lists hold: with 3 items, views 4 and 5 keep whatever
        // tag and look they had; with 7 items, the last 2 are ignored.
        for (int i = 0, size = Math.min(dataList.size(), mItemViewList.size()); i < size; i++) {
            HomeRedpacketBoombItem itemData = redpacketBoombInfo.list.get(i);

            bindItemView(mItemViewList.get(i), dataList.get(i));
            recordShow(itemData);

            if (dataList.get(i).amount > maxAmount) {
                maxAmount = dataList.get(i).amount;
            }
        }
    }

    private void bindItemView(RelativeLayout itemView, HomeRedpacketBoombItem homeRedpacketBoombItem) {
        // The tag is what doGetClick later reads to know which bubble was clicked.
        itemView.setTag(homeRedpacketBoombItem);

        // Coupon bubbles show only their background; other bubbles show cash in yuan or the raw
        // amount as coins, chosen by showCash.
        if (homeRedpacketBoombItem.bubbleId == COUPON_ID) {
            itemView.setBackgroundResource(R.drawable.redpacket_boomb_coupon_bg);
            itemView.findViewById(R.id.reward_tv).setVisibility(View.GONE);
        } else {
            if (homeRedpacketBoombItem.showCash) {
                itemView.setBackgroundResource(R.drawable.redpacket_boomb_cash_bg);
                TextView rewardTV = itemView.findViewById(R.id.reward_tv);
                // Amount is in cents; it is turned into yuan before formatting, so 250 shows 2.5.
                rewardTV.setText(String.format("%s元", WithdrawUtil.formatAmount(homeRedpacketBoombItem.amount / 100.0)));
                rewardTV.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundResource(R.drawable.redpacket_boomb_coin_bg);
                TextView rewardTV = itemView.findViewById(R.id.reward_tv);
                rewardTV.setText(String.format("%s金币", homeRedpacketBoombItem.amount));
                rewardTV.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Success stores the given tag and runs the same path as a click through onClick; failure
     * tells the presenter the ad fetch failed and returns true.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int tag) {
            mCouponTag = tag;
            doGetClick(view);
        }

        @Override
        public boolean onFailed() {
            if (mRewardAdPresenter != null) {
                mRewardAdPresenter.onFetchAdFailed();
            }
            return true;
        }
    };

    /**
     * Click body that the closure's run calls once the aspect proceeds; the join point is not
     * used.
     */
    static final void onClickBody(RedpacketBoombFragment fragment, View v, JoinPoint joinPoint) {
        fragment.doGetClick(v);
    }

    @Override
    public void onClick(View v) {
        // The click is routed through the tracing aspect, which then runs onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new RedpacketBoombFragment$OnClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    private void doGetClick(View v) {
        // Clicks that ClickUtils reports as fast are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }

        Object tag = v.getTag();

        // A view with no item tag, such as a bubble not yet bound, does nothing.
        if (tag instanceof HomeRedpacketBoombItem) {
            onItemClick((HomeRedpacketBoombItem) tag);
        }
    }

    private void onItemClick(HomeRedpacketBoombItem data) {
        PrefEssentialUtil.setKey(KEY_HAS_CLICK_REDPACKET, true);

        recordClick(data);

        // Must be set before the ad starts, since onAdClose reads it through onAdFinished.
        mClickData = data;
        // Relies on the presenter made in onViewCreated; it is null after onDestroyView.
        mRewardAdPresenter.startRewardAD(null);
    }

    private void initRewardAD() {
        // Of these callbacks only onAdClose does anything; it leads to the coin request in
        // onAdFinished.
        mRewardAdPresenter = new RewardAdPresenter(getContext(), AdsConstant.AD_HOME_REDPACKET_BOOMB_REWARD_TU, new IRewardPopListener() {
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
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onFetchAdFailed() {


            }

            @Override
            public void onReward(List<Object> list) {

            }

            @Override
            public void onAdClose(List<Object> list) {
                onAdFinished();
            }

            @Override
            public void onVideoComplete() {

            }
        });

        mRewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        mRewardAdPresenter.setAutoGetCoupon(false);
    }

    private void onAdFinished() {
        // Copied to a final local so the callbacks below use the item that started this ad even if
        // another click changes mClickData.
        final HomeRedpacketBoombItem data = mClickData;

        // Request carries the source name, the bubble id and the tag from the last touch success.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "homepage_bubble");
        params.put("bubble_id", data.bubbleId);
        params.put("tag", mCouponTag);

        // Added to the shared set so onDestroyView cancels a grant still in flight.
        mCompositeSubscription.add(SignManager.getInstance().sendCoins2(params, new SignManager.ResultCallback<ApiResponse<SendCoins>>() {
            @Override
            public void onNext(ApiResponse<SendCoins> sendCoinsApiResponse) {
                // A detached fragment has no context, so the result is dropped.
                if (getContext() == null) {
                    return;
                }

                // Code 2000 with data counts as success: coins, cash flag and coupon count go into
                // a ChipInfo2 for the result dialog, the reward is recorded, and a TPDTabActivity
                // host is asked to refresh.
                if (sendCoinsApiResponse != null && sendCoinsApiResponse.code == 2000 && sendCoinsApiResponse.data != null) {
                    ChipInfo2 chipInfo = new ChipInfo2();
                    chipInfo.coins = sendCoinsApiResponse.data.coins;
                    chipInfo.showCash = sendCoinsApiResponse.data.showCash;
                    chipInfo.withdrawCouponNum = sendCoinsApiResponse.data.couponNum;

                    GetDoubleCupsDialog getDoubleCupsDialog = new GetDoubleCupsDialog(getContext(), chipInfo, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            StatRecorder.recordEvent("path_idiomhero_game", "receive_click");
                        }
                    });
                    getDoubleCupsDialog.show();

                    recordReward(data);

                    if (getContext() instanceof TPDTabActivity) {
                        ((TPDTabActivity) getContext()).refresh();
                    }
                } else {
                    // Any other code, or missing data, shows the returned code in a toast.
                    ToastUtil.showMessage(getContext(), "获得奖励失败，错误码：" + sendCoinsApiResponse.code);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same detached check as onNext; otherwise any failure shows a centered retry
                // message.
                if (getContext() == null) {
                    return;
                }

                ToastUtil.showMessageInCenter(getContext(), "奖励发放失败，请稍候重试~");
            }
        }));
    }

    private void recordShow(HomeRedpacketBoombItem data) {
        record("home_redpacket_boomb_show", data);
    }

    private void recordClick(HomeRedpacketBoombItem data) {
        record("home_redpacket_boomb_click", data);
    }

    private void recordReward(HomeRedpacketBoombItem data) {
        record("home_redpacket_boomb_reward_dialog_show", data);
    }

    /**
     * Every event goes to path_game_center with the item's id and amount; a coin bubble with id 3
     * and amount 50 gives event, id 3 and number 50, and a coupon bubble adds coupon_number 1.
     */
    private void record(String event, HomeRedpacketBoombItem data) {
        Map<String, Object> record = new HashMap<>();
        record.put("event", event);
        record.put("id", data.bubbleId);
        record.put("number", data.amount);

        if (data.bubbleId == COUPON_ID) {
            record.put("coupon_number", 1);
        }

        StatRecorder.record("path_game_center", record);
    }
}
