/*
 * Drives a coupon-center task row that shows a clickable ad icon, with a daily click count and a
 * cooldown between clicks. bind() draws the title with the count and then picks one of four states
 * held in mIconStatus: limit reached, waiting on a countdown, showing the ad, or refresh after a
 * failed fetch. The cooldown is measured from the server time saved in preferences when
 * mCouponStatCallback reports a click. When the cooldown ends, requestStreamAd loads an ad through
 * EmbededAdPresenter into mAdContainer and attaches the icon's touch listener. IconClickListener
 * retries the fetch only in the refresh state, and onDestroy releases the presenter, the material
 * and the timer.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import rx.subscriptions.CompositeSubscription;

public class TaskNaGaIconView extends ConstraintLayout {
    /**
     * Values of mIconStatus; only STATUS_ICON_REFRESH changes what a tap on the button does.
     */
    private static final int STATUS_SHOW_ICON = 4;// 展示icon
    private static final int STATUS_ICON_WAITING = 5;// 计时中
    private static final int STATUS_ICON_LIMIT = 6; // 次数到达上限
    private static final int STATUS_ICON_REFRESH = 7;// 计时结束,拉取广告失败，点击刷新

    /**
     * Preference key holding the server time of the last counted icon click; bind() reads it to
     * compute the remaining cooldown, and it reads 0 when never set.
     */
    private static final String KEY_ICON_AD_MILLIS_IN_FUTURE = "key_icon_ad_millis_in_future";

    /**
     * bind(), requestStreamAd() and the fetch-failed callback write this state, and
     * IconClickListener reads it.
     */
    int mIconStatus = STATUS_SHOW_ICON;

    private CountDownTimerUtil mIconTimerUtil;
    private CompositeSubscription mCompositeSubscription;
    private AdContainer mAdContainer;
    private AdCustomMaterialView adCustomMaterialView;
    private EmbededAdPresenter embededAdPresenter;
    /**
     * Current ad material. It is destroyed and replaced on each successful fetch and in onDestroy,
     * and the touch callback uses it to fire the ad's action.
     */
    private IEmbeddedMaterial mMaterial;
    /**
     * Tag reported by the last successful touch callback, exposed through getCouponTag.
     */
    private int mCouponTag;
    private TextView mClickIconAction;
    /**
     * Set to true once an icon click triggers the ad; callers read and reset it through the
     * accessors.
     */
    private boolean naGaShowing;

    public boolean isNaGaShowing() {
        return naGaShowing;
    }

    public void setNaGaShowing(boolean naGaShowing) {
        this.naGaShowing = naGaShowing;
    }

    public TaskNaGaIconView(Context context) {
        this(context, null);
    }

    public TaskNaGaIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskNaGaIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_task_click_icon, this);
    }

    public void bind(CouponCenterDataBean data, CouponCenterTaskInfoBean mutableBean,
                     int position, CompositeSubscription mCompositeSubscription) {
        // Returns before touching any view if the bean, its detail or the task list is missing,
        // leaving the row as it was.
        if (mutableBean == null || mutableBean.detail == null) return;
        if (data == null || data.taskList == null) return;
        // Kept for the touch listener built in requestStreamAd, which is handed the caller's
        // subscription set.
        this.mCompositeSubscription = mCompositeSubscription;
        mClickIconAction = findViewById(R.id.tv_action);
        mClickIconAction.setOnClickListener(new IconClickListener(this));
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubTitle = findViewById(R.id.tv_title_sub);
        mAdContainer = findViewById(R.id.icon_ad_container);
        if (position == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }

        // The title carries progress: alreadyNum 2 and dailyLimit 5 give "Watch(2/5)" for a title
        // of "Watch".
        String title = mutableBean.title + "(" + mutableBean.detail.alreadyNum + "/" +
                mutableBean.detail.dailyLimit + ")";

        tvSubTitle.setText(mutableBean.subTitle);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
        // Colors only the done count: in "Watch(2/5)" the span runs from just after '(' up to '/',
        // covering "2".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3F19")),
                title.indexOf('(') + 1, title.indexOf('/'),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);

        // The limit state wins over any cooldown: the ad container is hidden, a disabled button is
        // shown, and no timer or fetch starts.
        if (data.isCouponMax || mutableBean.isCouponMax ||
                mutableBean.detail.alreadyNum >= mutableBean.detail.dailyLimit) {
            mIconStatus = STATUS_ICON_LIMIT;
            mAdContainer.setVisibility(INVISIBLE);
            mClickIconAction.setVisibility(View.VISIBLE);
            mClickIconAction.setText("明日再来");
            mClickIconAction.setBackgroundResource(R.drawable.task_item_btn_bg_disable);
        } else {
            long currentTime = ServerTimeHelper.getServerTime();
            long recordMillisInFuture = PrefUtil.getKeyLong(KEY_ICON_AD_MILLIS_IN_FUTURE, 0);
            // Remaining cooldown is interval plus the last click time minus now. With an interval
            // of 60 s, a click saved at T and now at T+20 s, this gives 40000 ms. With no saved
            // click, the stored 0 makes it negative, so the ad loads at once.
            long millisInFuture = mutableBean.detail.interval * 1000L + recordMillisInFuture - currentTime;

            if (millisInFuture > 0) {
                // A saved time later than the current server time would give more than a full
                // interval, so the value is clamped to interval*1000.
                if (millisInFuture > mutableBean.detail.interval * 1000L) {
                    millisInFuture = mutableBean.detail.interval * 1000L;
                }

                // Cancels a timer from an earlier bind so the older countdown stops writing to
                // this button.
                if (mIconTimerUtil != null) {
                    mIconTimerUtil.cancel();
                }
                mIconTimerUtil = new CountDownTimerUtil(millisInFuture, 1000);
                mIconTimerUtil.setOnTimerCallBack(new CountDownTimerUtil.TimerCallBack() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mClickIconAction.setVisibility(VISIBLE);
                        // Shows whole seconds left, truncated, so 39500 ms displays "39s".
                        mClickIconAction.setText(millisUntilFinished / 1000 + "s");
                        mClickIconAction.setBackgroundResource(R.drawable.task_item_btn_bg_disable);
                    }

                    @Override
                    public void onFinish() {
                        // When the cooldown ends, the button is hidden and the ad is fetched.
                        requestStreamAd();
                    }
                });
                mIconTimerUtil.start();
                mIconStatus = STATUS_ICON_WAITING;
            } else {
                requestStreamAd();
            }
        }
    }

    /**
     * Static nested class that holds the view explicitly. It acts only in the refresh state, so
     * taps while waiting, at the limit or while the ad shows do nothing.
     */
    static class IconClickListener implements OnClickListener {

        private final TaskNaGaIconView owner;

        public IconClickListener(TaskNaGaIconView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.mIconStatus == STATUS_ICON_REFRESH) {
                owner.requestStreamAd();
            }
        }
    }

    public int getCouponTag() {
        return mCouponTag;
    }

    /**
     * OnStatTouchListener calls this when a touch on the ad icon passes its checks. It saves the
     * tag, triggers the material's action and stores the server time, so the next bind starts the
     * cooldown from this click.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            mCouponTag = couponTag;
            mMaterial.callToAction(v);
            naGaShowing = true;
            PrefUtil.setKey(KEY_ICON_AD_MILLIS_IN_FUTURE, ServerTimeHelper.getServerTime());
            // 点击卡片icon统计
            StatRec.record("path_coupon_center", "naga_icon_click");
        }
    };

    final void requestStreamAd() {
        // Resets to the showing state and swaps the button for the ad container before the fetch
        // result is known.
        mIconStatus = STATUS_SHOW_ICON;
        mAdContainer.setVisibility(VISIBLE);
        mClickIconAction.setVisibility(GONE);
        // The presenter and the holder view are built once and reused across refreshes.
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdsConstant.AD_NAGA_ICON_TU);
        }

        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_task_naga_icon);
        }
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {

            @Override
            public void onFetchAdSuccess(IMaterial fetchMaterial) {
                // Results that arrive after the hosting activity is gone are ignored.
                if (!ContextUtil.activityIsAlive(getContext()))
                    return;
                // 销毁缓存的material
                if (null != mMaterial) {
                    // The previous material is destroyed before it is replaced, so repeated
                    // fetches do not keep old materials alive.
                    mMaterial.destroy();
                    mMaterial = null;
                }
                if (fetchMaterial instanceof IEmbeddedMaterial) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) fetchMaterial;
                    ImageView iconImage = mAdContainer.findViewById(R.id.custom_naga_icon);
                    // Touches on the icon go through OnStatTouchListener, which reports back
                    // through mCouponStatCallback using the subscription set stored by bind.
                    OnStatTouchListener coverChangeListener = OnStatTouchListener.newInstance(16,
                            getContext(), mCouponStatCallback, mCompositeSubscription);
                    iconImage.setOnTouchListener(coverChangeListener);
                    Glide.with(getContext())
                            .load(mMaterial.getIconUrl())
                            .priority(Priority.HIGH)
                            .into(iconImage);

                }
            }

            @Override
            public void onFetchAdFailed() {
                // On failure the row enters the refresh state, so the next tap on the button
                // retries through IconClickListener.
                mAdContainer.setVisibility(View.GONE);
                if (mClickIconAction != null) {
                    mIconStatus = STATUS_ICON_REFRESH;
                    mClickIconAction.setVisibility(View.VISIBLE);
                    mClickIconAction.setText("刷新一下");
                    mClickIconAction.setBackgroundResource(R.drawable.task_item_btn_bg);
                }
            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onAdClick() {
            }
        });
    }

    /**
     * Meant to be called when the host is torn down; it releases the presenter and the current
     * material and stops any countdown.
     */
    public void onDestroy() {
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
            embededAdPresenter = null;
        }
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }

        if (mIconTimerUtil != null) {
            mIconTimerUtil.cancel();
        }
    }
}
