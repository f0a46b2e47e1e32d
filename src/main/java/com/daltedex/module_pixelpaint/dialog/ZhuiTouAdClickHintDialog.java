/*
 * Shows a non-cancelable dialog that asks the user to act on an ad and requests coupons once an
 * install ad's app is found on the device. The constructor builds the view through init, which
 * records a show event; a tap on the action button passes a stat touch listener whose success
 * callback stores a tag and runs doGetCouponClick, which hands the tap to the ad material. When
 * the window regains focus, update checks the outcome and either calls rewardCoupon or dismisses.
 * dismiss notifies the listener, cancels pending requests and destroys the ad material.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.advertisement.util.NetworkUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ZhuiTouAdClickHintDialog extends BaseDialog {
    /**
     * Source code passed both to the touch listener and to the coupon request.
     */
    private final int mSource;
    private final ZhuitouAdModel adData;
    private final DialogInterface.OnDismissListener mListener;
    /**
     * Holds the coupon request so dismiss can cancel it.
     */
    private final CompositeSubscription mSubscriptions;

    private TextView tvAction;
    /**
     * Tag delivered by the touch listener's success callback and sent with the coupon request;
     * stays 0 until a tap succeeds.
     */
    private int mCouponTag;
    /**
     * mHasClick turns true once the call to action fires and gates update; mHasTriggerReward lets
     * rewardCoupon send at most one request per such click.
     */
    private boolean mHasClick = false;
    private boolean mHasTriggerReward = false;


    public ZhuiTouAdClickHintDialog(@NonNull Context context, int source, ZhuitouAdModel adData) {
        this(context, source, adData, null);
    }

    public ZhuiTouAdClickHintDialog(@NonNull Context context, int source, ZhuitouAdModel adData, DialogInterface.OnDismissListener listener) {
        super(context);
        // Back presses and outside taps are ignored, so the dialog ends through the close button
        // or the reward flow.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.mSource = source;
        this.adData = adData;
        this.mListener = listener;
        this.mSubscriptions = new CompositeSubscription();
        // Runs after the fields are assigned, since init reads adData and mSource.
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_zhuitou_ad_open_hint);
        // The close event is recorded only when ad data exists; the dialog dismisses in either
        // case.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (adData != null) {
                Map<String, Object> map = new HashMap<>(3);
                map.put("event", "click_hint_dialog_close");
                map.put("ad_package_name", adData.pkgName);
                map.put("sspid", adData.sspid);
                StatRecorder.record("path_direct_ad", map);
            }
            dismiss();
        });
        // Without ad data only the close button works and tvAction stays null.
        if (adData == null) return;
        ImageView ivAppIcon = findViewById(R.id.ivAppIcon);
        TextView tvAppName = findViewById(R.id.tvAppName);
        TextView tvNum = findViewById(R.id.tvNum);
        // The coupon count is formatted into an HTML string resource and rendered as styled text.
        tvNum.setText(Html.fromHtml((getContext().getString(R.string.zhuitou_ad_open_hint_text,adData.getCouponNum()))));

        // The placeholder image is also used when loading fails.
        Glide.with(getContext()).load(adData.iconUrl)
                .transform(new GlideRoundTransform(getContext(), 14))
                .placeholder(R.drawable.puzzle_ic_zhuitou_dialog_ad_placeholder)
                .error(R.drawable.puzzle_ic_zhuitou_dialog_ad_placeholder)
                .into(ivAppIcon);
        tvAppName.setText(adData.appName);

        //领取按钮
        tvAction = findViewById(R.id.tvAction);
        // A touch listener rather than a click listener; onSuc supplies the tag kept for the later
        // coupon request.
        tvAction.setOnTouchListener(OnStatTouchListener.newInstance(mSource, mContext, new CouponStatCallback() {
            @Override
            public void onSuc(View view, int tag) {
                mCouponTag = tag;
                ZhuiTouAdClickHintDialog.this.doGetCouponClick();
            }
        }, mSubscriptions));
        Map<String, Object> map = new HashMap<>(3);
        map.put("event", "show_hint_dialog");
        map.put("ad_package_name", adData.pkgName);
        map.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", map);
    }

    private void doGetCouponClick() {
        // Taps in quick succession are dropped here before anything is recorded.
        if (ClickUtils.isFastClick()) return;

        Map<String, Object> map = new HashMap<>(3);
        map.put("event", "click_hint_dialog_go");
        map.put("ad_package_name", adData.pkgName);
        map.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", map);
        //检测应用是否安装
        boolean installed = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
        // If the ad's package is missing, the dialog only shows a toast and stays open, with
        // mHasClick unchanged.
        if (!installed) {
            ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
            return;
        }

        if (adData != null && adData.material != null) {
            // Arming mHasClick lets update act when focus returns; resetting mHasTriggerReward
            // lets this click earn its own reward request.
            mHasClick = true;
            mHasTriggerReward = false;
            //触发点击事件
            adData.material.callToAction(tvAction);
        } else {
            // With no material there is nothing to launch, so the dialog closes.
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            update();
        }
    }

    public void update() {
        if (adData == null) return;
        if (mHasClick) {
            // Nothing happens until a click has fired the call to action.
            if (adData.isInstall) {//安装类广告
                boolean installed = false;
                // Any failure of the install check counts as not installed, so no request is sent.
                try {
                    installed = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
                } catch (Exception e) {

                }
                if (installed) {//安装完成
                    // Disabling the button blocks further taps while the request runs.
                    tvAction.setEnabled(false);
                    //安装成功
                    rewardCoupon(ZhuitouUtil.getInstallRewardCouponNum(isForNaGa()), adData.pkgName);
                }
            } else {
                // Ads that are not install ads close on return without a coupon request.
                dismiss();
            }
        }
    }

    /**
     * True only when the material's SSP id equals 118; the result picks which install reward count
     * ZhuitouUtil returns.
     */
    private boolean isForNaGa() {
        boolean isForNaGa = false;
        if (adData != null && adData.material != null) {
            if (118 == adData.material.getZGSSPId()) {
                isForNaGa = true;
            }
        }
        return isForNaGa;
    }

    private void rewardCoupon(final int couponNum, String pkgName) {
        // The offline toast does not stop the request below.
        if (!NetworkUtil.isNetworkAvailable())
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        if (mHasTriggerReward) return;
        // Set before the request goes out, so another focus gain while it is pending returns at
        // the check above.
        mHasTriggerReward = true;
        Subscription subscription = ApiSevice.getInstance().getCoupon(mSource, couponNum, mCouponTag, pkgName, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> baseResponse) {
                // Success needs a non-null result, result code 2000 and a positive count; every
                // other case shows a toast instead of the reward message.
                if (baseResponse != null && baseResponse.result != null && baseResponse.resultCode == 2000 && baseResponse.result.count > 0) {//成功
                    ZhuitouUtil.showToast(BaseUtil.getAppContext(), adData.isInstall ? "领取成功" : "打开成功", couponNum);
                    recordGetReward(couponNum);
                } else if (baseResponse == null) {
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "服务异常，请稍候重试～");
                } else if (baseResponse.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), baseResponse.errMsg);
                } else if (baseResponse.resultCode == 20052) {//今日提现券数量已达上限
                    // Both limit codes, 20052 and 20062, record today's limit through
                    // setTodayLimit.
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "今日获得提现券数量已达上限");
                } else if (baseResponse.resultCode == 20062) {
                    ZhuitouUtil.setTodayLimit();
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "今日获得提现券数量已达大分类上限");
                } else {//其他异常情况
                    ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "服务异常，请稍候重试～");
                }
                // Every response, successful or not, ends in dismiss while the host activity is
                // alive.
                if (ContextUtil.activityIsAlive(mContext)) {
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
                if (ContextUtil.activityIsAlive(mContext)) {
                    dismiss();
                }
            }
        });
        // Adding it to the composite lets dismiss cancel a request still in flight, so its
        // callbacks do not run after closing.
        if (mSubscriptions != null) mSubscriptions.add(subscription);
    }

    /**
     * Called only after a successful response; the ad type comes from adData.isInstall.
     */
    private void recordGetReward(int couponNum) {
        if (adData==null)return;
        Map<String, Object> map = new HashMap<>(6);
        map.put("event", "direct_ad_get_benefit");
        map.put("reward_type", "coupon");
        map.put("reward_num", couponNum);
        map.put("ad_type", adData.isInstall ? "install" : "open");
        map.put("ad_package_name", adData.pkgName);
        map.put("sspid", adData.sspid);
        StatRecorder.record("path_direct_ad", map);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) return;
        // Dims the content behind the dialog to 67 percent.
        window.setDimAmount(0.67f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mListener != null) {
            // The listener receives null in place of the dialog interface, so it must not rely on
            // that argument.
            mListener.onDismiss(null);
        }
        if (mSubscriptions != null) {
            // clear unsubscribes pending requests while keeping the composite usable.
            mSubscriptions.clear();
        }
        if (adData != null && adData.material != null) {
            adData.material.destroy();
            // Nulling the material makes later isForNaGa calls return false and any later
            // doGetCouponClick take the dismiss branch.
            adData.material = null;
        }
    }
}
