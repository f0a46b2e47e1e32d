/*
 * Shows a prize's progress as a progress bar with centred text on top, and turns taps into either
 * a claim flow or an info dialog. bind(PrizeInfo) stores the info and picks the display from its
 * status; onClick later reads that same stored object. A claimable prize with id 10 is handled in
 * place: a redeem request is posted, and on result code 2000 one random game prop is granted
 * locally, a result dialog is shown and PropGot is posted on RxBus. Other claimable ids open
 * PrizeExchangeActivity, and every handled tap is recorded through StatRecorder.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper;
import com.daltedex.smartdialer.gamecenter.activity.PrizeExchangeActivity;
import com.daltedex.smartdialer.gamecenter.fragment.PrizeResultDialog;
import com.daltedex.smartdialer.gamecenter.fragment.PropResultDialog;
import com.daltedex.smartdialer.gamecenter.listener.DialogListener;
import com.daltedex.smartdialer.gamecenter.model.PropGot;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.model.net.RedeemPrizeInfo;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.tools.RxBus;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.game.honor.HonorJourneyActivity;
import com.game.idiomhero.util.NetworkCheckUtil;
import com.game.matrix_crazygame.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExchangeProgressBar extends FrameLayout implements View.OnClickListener {
    private TextView mTv;
    private ProgressBar mProgressView;
    /**
     * Set only by bind(PrizeInfo). The click listener is attached only inside the private bind
     * that it calls, so onClick sees a non-null value once a click can happen.
     */
    private PrizeInfo mPrizeInfo;

    public ExchangeProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        // The layout is inflated with no parent and then added with MATCH_PARENT params, so the
        // bar fills the whole frame whatever the inflated root declared.
        mProgressView = (ProgressBar) View.inflate(getContext(), R.layout.view_exchange_progress,
                null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        addView(mProgressView, lp);

        // The text view is added after the bar, so it draws on top of it.
        TextView tv = new TextView(ctx);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setShadowLayer(2, 1, 1, 0xff000000);
        tv.setTextColor(0xffffffff);
        tv.setGravity(Gravity.CENTER);
        LayoutParams lpTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpTv.gravity = Gravity.CENTER;
        // A negative top margin of 1dp nudges the label up from the exact vertical centre.
        lpTv.topMargin = -DimentionUtil.dp2px(1);
        addView(tv, lpTv);

        this.mTv = tv;
    }

    public void bind(PrizeInfo info) {
        mPrizeInfo = info;
        bind(info.totalCount, info.count, info.status);
    }

    /**
     * Status 0 shows a fraction, 1 shows "兑换" with a full bar, 2 shows "已兑换" with an empty bar,
     * and anything else shows "未知状态". Text and progress updates are queued with post, so they run
     * on the UI thread after the current pass.
     */
    private void bind(final int total, final int progress, int status) {
        if (status == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // count is held in tenths: progress 50 with total 10 formats as "5/10", and
                    // progress 73 formats as "7.3/10". The pattern "#.#" drops a trailing ".0",
                    // and Locale.US keeps the decimal point a dot.
                    String value = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format((float) progress / 10);
                    mTv.setText(String.format("%s/%s", value, total));

                    // The float division happens before truncation, so progress 50 and total 10
                    // give 50. A total of 0 gives an infinite or NaN float, and the int cast turns
                    // that into Integer.MAX_VALUE or 0.
                    int v = (int) ((float) progress / 10 / total * 100);
                    // Values from 96 to 99 are capped at 95. A nearly finished prize therefore
                    // never looks full, and a full bar is kept for the claimable state. For
                    // example, progress 98 of 10 shows 95.
                    if (v > 95 && v < 100) {
                        v = 95;
                    }
                    mProgressView.setProgress(v);
                }
            });
            // Only statuses 0 and 1 attach a listener; setOnClickListener also makes the view
            // clickable again after an earlier status 2 bind.
            setOnClickListener(this);
        } else if (status == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("兑换");
                    mProgressView.setProgress(100);
                }
            });
            setOnClickListener(this);
        } else if (status == 2) {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("已兑换");
                    mProgressView.setProgress(0);
                }
            });
            // This only disables clicks. A listener set by an earlier bind stays attached and
            // becomes active again if a later bind uses status 0 or 1.
            setClickable(false);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("未知状态");
                    mProgressView.setProgress(0);
                }
            });
            setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any stat is recorded or any screen is opened.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Only an AppCompatActivity host is handled. Any other context gets a toast and nothing
        // else.
        if (getContext() instanceof AppCompatActivity) {
            AppCompatActivity ac = (AppCompatActivity) getContext();
            if (mPrizeInfo.status == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("event", "alpha_exchange");
                map.put("alpha_exchange", PrizeUtil.exchangePrizeFromId(mPrizeInfo.prizeId));
                if (getContext() instanceof Activity) {
                    map.put("page_name", ((Activity) getContext()).getClass().getSimpleName());
                }
                StatRecorder.record("path_game_center", map);
                // Prize id 10 skips the exchange screen and goes through doProp and the redeem
                // request.
                if (mPrizeInfo.prizeId != 10) {
                    PrizeExchangeActivity.startPrizeExchangeActivity(ac, mPrizeInfo.prizeId,
                            mPrizeInfo.title, mPrizeInfo.imgUrl);
                } else {
                    doProp();
                }
            } else if (mPrizeInfo.status == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("event", "alpha_prize");
                map.put("alpha_prize", PrizeUtil.exchangePrizeFromId(mPrizeInfo.prizeId));

                // Stays null when the context is not an Activity. PrizeResultDialog receives it
                // either way.
                String activityName = null;
                if (getContext() instanceof Activity) {
                    activityName = ((Activity) getContext()).getClass().getSimpleName();
                    map.put("page_name", activityName);
                }
                StatRecorder.record("path_benefit_center", map);
                PrizeResultDialog.start(getContext(), mPrizeInfo.imgUrl, mPrizeInfo.title,
                        mPrizeInfo.count, mPrizeInfo.prizeId, activityName, new
                                DialogListener() {
                                    @Override
                                    public void action() {
                                        // The dialog's action closes the host screen only when
                                        // that host is HonorJourneyActivity.
                                        if (getContext() instanceof HonorJourneyActivity) {
                                            ((HonorJourneyActivity) getContext()).finish();
                                        }
                                    }

                                    @Override
                                    public void close() {

                                    }
                                });
            }
        } else {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，无法识别按钮状态");
        }
    }

    /**
     * Shows a warning when no network is detected, then calls refreshExchangeInfo either way. A
     * failed request then ends in that call's onError toast.
     */
    private void doProp() {
        if (!NetworkCheckUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        }
        refreshExchangeInfo();
    }

    /**
     * 0 代表透视卡
     * 1 代表提示卡
     * 2、3 代表成语大侠提示卡
     */
    private void getProp() {
        String title;
        @DrawableRes
        int image;
        String hint;
        // nextInt(4) returns 0 to 3. Types 0 and 1 each have a 1 in 4 chance, and types 2 and 3
        // both fall into the else branch, giving that branch a 1 in 2 chance.
        int type = new Random().nextInt(4);
        if (type == 0) {
            // Uses the module_pixelpaint GamePropsCountHelper, which is separate from the
            // idiomhero helper used by addHintProp.
            GamePropsCountHelper.getInstance().addAwardProp(8, 1);
            title = "透视 *1";
            hint = "(拼图我最牛道具)";
            image = R.drawable.prop_3;
        } else if (type == 1) {
            GamePropsCountHelper.getInstance().addAwardProp(9, 1);
            title = "提示 *1";
            hint = "(拼图我最牛道具)";
            image = R.drawable.prop_2;
        } else {
            addHintProp(1);
            title = "提示 *1";
            hint = "(成语大侠道具)";
            image = R.drawable.prop_1;
        }
        // The dialog opens only after the prop count has been changed, so the grant happens even
        // if the dialog is dismissed at once.
        PropResultDialog.start(getContext(), image, title, hint);
    }

    /**
     * Read-then-write on the idiomhero GamePropsCountHelper under key 1: a stored count of 3 with
     * increment 1 becomes 4. Nothing here synchronizes two concurrent callers.
     */
    public static void addHintProp(int increment) {
        int HOLD_COUNT_PER_TOOL = 1;
        int old = com.game.idiomhero.manager.GamePropsCountHelper.getInstance().getPropCount(HOLD_COUNT_PER_TOOL);
        com.game.idiomhero.manager.GamePropsCountHelper.getInstance().setPropCount(HOLD_COUNT_PER_TOOL, old + increment);
    }

    private void refreshExchangeInfo() {
        // Body for prize id 10. The contact fields carry the Character '-' rather than a String.
        HashMap<String, Object> map = new HashMap<>();

        map.put("type", "benefit");
        map.put("prize_id", 10);
        map.put("name", '-');
        map.put("phone", '-');
        map.put("address", '-');
        map.put("id_num", '-');

        // The timestamp is sent in seconds, not milliseconds.
        final long accessTime = System.currentTimeMillis() / 1000;

        // The request runs on the io scheduler and the callbacks are delivered on the main thread,
        // so the toasts and getProp's dialog run on the UI thread.
        NetHandler.createService(GameCenterService.class)
                .redeemPrize(NetHandler.getToken(), accessTime, "v1", map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<RedeemPrizeInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(getContext(), "网络异常，请重试!");
                    }

                    @Override
                    public void onNext(BaseResponse<RedeemPrizeInfo> response) {
                        // A null response or a null result is ignored without any toast, and no
                        // prop is granted.
                        if (response == null || response.result == null) {
                            return;
                        }

                        // A prop is granted and announced only when the server returns 2000; every
                        // other code shows the same network toast as onError.
                        if (response.resultCode == 2000) {
                            getProp();
                            RxBus.getIns().post(new PropGot());
                        } else {
                            ToastUtil.showMessage(getContext(), "网络异常，请重试!");
                        }
                    }
                });
    }
}
