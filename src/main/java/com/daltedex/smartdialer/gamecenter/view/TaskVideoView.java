/*
 * One coupon-center task row that plays a reward video. bind fills the row from the task bean,
 * decides whether the task is done for the day and wires the action button. clickAction creates a
 * RewardAdPresenter on first use and starts the video. When the ad closes with reward records,
 * claimCoupons asks the server for the row's coupons and, on success, posts a refresh event.
 * onDestroy releases the presenter, so a later click builds a new one.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.eldedor.android.mediation.api.IMaterial;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Coupon-center row "watch a video": a watched reward video claims the row's coupons, and the
 * coupon center reloads through ZhuitouRefreshEvent.
 */
public class TaskVideoView extends ConstraintLayout {

    /**
     * The last bound task; clickAction and claimCoupons read it, so nothing happens on click until
     * a bind has succeeded.
     */
    private CouponCenterTaskInfoBean bean;
    /**
     * Set in bind; it stops clickAction even when called directly, not only through the disabled
     * button.
     */
    private boolean isCompleted;
    /**
     * Created on the first click and reused, so the listener and loading dialog are set up once.
     */
    private RewardAdPresenter rewardAdPresenter;

    public TaskVideoView(Context context) {
        this(context, null);
    }

    public TaskVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_task_play_game_item, this);
    }

    public void bind(CouponCenterDataBean data, CouponCenterTaskInfoBean bean, int position) {
        // Incomplete data leaves the row unchanged, including any bean bound earlier.
        if (data == null || data.taskList == null || bean == null) {
            return;
        }
        this.bean = bean;
        // Only the last row hides its divider, and INVISIBLE keeps its space.
        if (position == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(bean.title);
        ((TextView) findViewById(R.id.tv_title_sub)).setText(bean.subTitle);
        ((TextView) findViewById(R.id.tv_tag)).setText(String.format("%d+", bean.couponNum));
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_zhuitou_coupon_icon);
        // Done when the whole center or this task has hit its coupon cap, or today's count has
        // reached the limit (alreadyNum 5 with dailyLimit 5 counts as done). With a null detail,
        // only the cap flags decide.
        isCompleted = data.isCouponMax || bean.isCouponMax
                || (bean.detail != null && bean.detail.alreadyNum >= bean.detail.dailyLimit);
        TextView tvAction = findViewById(R.id.tv_action);
        tvAction.setText(isCompleted ? "已完成" : "去观看");
        tvAction.setEnabled(!isCompleted);
        tvAction.setOnClickListener(v -> {
            // Ignores rapid repeat taps, so one burst of taps starts at most one video.
            if (!ClickUtils.isFastClick()) {
                clickAction();
            }
        });
    }

    /** Starts the reward video, unless today's videos are done. */
    public void clickAction() {
        // Covers a click before any successful bind and a task already done.
        if (bean == null || isCompleted || getContext() == null) {
            return;
        }
        if (rewardAdPresenter == null) {
            rewardAdPresenter = new RewardAdPresenter(getContext(), AdsConstant.AD_WATCH_VIDEO_TU, new IRewardPopListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onReward(List<Object> records) {
                }

                @Override
                public void onAdClose(List<Object> records) {
                    // Coupons are claimed only when the ad closes with at least one reward record;
                    // closing without records, and onReward itself, claim nothing.
                    if (records != null && !records.isEmpty()) {
                        claimCoupons();
                    }
                }

                @Override
                public void onFetchAdSuccess(IMaterial material) {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onFetchAdFailed() {
                    ToastUtil.showMessageInCenter(getContext(), "视频加载失败，请稍后再试～");
                }

                @Override
                public void onAdDisable() {
                }

                @Override
                public void onVideoComplete() {
                }
            });
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
            // Switched off so the presenter does not claim coupons itself; the claim happens in
            // claimCoupons after the ad closes.
            rewardAdPresenter.setAutoGetCoupon(false);
        }
        // A reused presenter is started again here, with the same listener as before.
        rewardAdPresenter.startRewardAD(null);
    }

    private void claimCoupons() {
        Map<String, Object> params = new HashMap<>();
        params.put("source", AdsConstant.AD_WATCH_VIDEO_TU);
        // Asks for the row's couponNum; the toast shows the count the server returns instead.
        params.put("count", bean.couponNum);
        params.put("tag", 0);
        ApiSevice.getInstance().sendCoupon(params, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> response) {
                // Success needs code 2000, a result and a positive count, so a 2000 with count 0
                // still shows the failure toast.
                if (response != null && response.resultCode == 2000 && response.result != null && response.result.count > 0) {
                    ToastUtil.showMessageInCenter(getContext(), String.format("获得%d张提现券", response.result.count));
                    // Lets subscribers to ZhuitouRefreshEvent reload after a successful claim.
                    RxBus.getIns().post(new ZhuitouRefreshEvent());
                } else {
                    ToastUtil.showMessageInCenter(getContext(), "领取失败，请稍后再试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }
        });
    }

    public void onDestroy() {
        if (rewardAdPresenter != null) {
            // Cleared after release, so the next clickAction builds a new presenter.
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
    }
}
