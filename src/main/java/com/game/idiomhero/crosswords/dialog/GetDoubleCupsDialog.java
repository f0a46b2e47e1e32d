/*
 * Shows a centered, non-cancelable reward dialog for a coin, red-packet, coupon or prop reward,
 * and for coin or coupon rewards it tries to fill an embedded ad slot. Each constructor stores the
 * reward and calls setup, which inflates the views and picks the icon and text. loadZhuitouAd then
 * requests the zhuitou ad and falls back to loadNagaAd on its daily limit or on failure. Both
 * success paths go through showZhuitouAd, which enlarges the layout and binds a
 * ZhuitouAdViewHolderNew. dismiss releases the presenters, materials and the shared
 * CompositeSubscription, and may open a calendar reminder set through setCalendarReminder.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
import com.daltedex.module_pixelpaint.commercial.RiskControlUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.CouponSourceUtil;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.dialog.ZhuitouAdViewHolderNew;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.idiomhero.model.ChipInfo2;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GetDoubleCupsDialog extends Dialog {

    protected Context context;
    private RelativeLayout bgLayout;
    /**
     * This listener is not registered with Dialog. The close, action and early-exit paths call it
     * by hand with a null dialog argument, just before calling dismiss.
     */
    DialogInterface.OnDismissListener dismissListener;
    private int rewardCoins;
    private int rewardCoupons;
    private boolean isRedPacket;
    private ZhuitouAdViewHolderNew zhuitouAdHolder;
    /**
     * When true, initViews leaves the ad slot unloaded, and nothing in this class loads it later.
     */
    private boolean skipAutoLoad;
    private TextView numText;
    private TextView actionButton;
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURCE {
    }
    public GetDoubleCupsDialog(@NonNull Context context, ChipInfo2 chipInfo, DialogInterface.OnDismissListener dismissListener) {
        this(context, chipInfo, false, dismissListener);
    }
    /**
     * A null chipInfo reports dismissal and dismisses at once, returning before context, listener
     * or views are set, so setup never runs. Otherwise coins, withdrawCouponNum and showCash
     * become the coin amount, coupon count and red-packet mode.
     */
    public GetDoubleCupsDialog(@NonNull Context context, ChipInfo2 chipInfo, boolean skipAutoLoad, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.dialog_scale);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        if (chipInfo == null) {
            if (dismissListener != null)
                dismissListener.onDismiss(null);
            dismiss();
            return;
        }
        this.context = context;
        this.dismissListener = dismissListener;
        this.rewardCoins = chipInfo.coins;
        this.rewardCoupons = chipInfo.withdrawCouponNum;
        this.isRedPacket = chipInfo.showCash;
        setup(context, skipAutoLoad);
    }
    /**
     * Same as the constructor below, except that skipAutoLoad is fixed to false, so the ad request
     * always starts during construction.
     */
    public GetDoubleCupsDialog(@NonNull Context context, int coins, int couponNum, boolean isRedPacket, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.dialog_scale);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        this.dismissListener = dismissListener;
        this.rewardCoins = coins;

        this.isRedPacket = isRedPacket;
        this.rewardCoupons = couponNum;
        setup(context, false);
    }
    public GetDoubleCupsDialog(@NonNull Context context, int coins, int couponNum, boolean isRedPacket, DialogInterface.OnDismissListener dismissListener, boolean skipAutoLoad) {
        super(context, R.style.dialog_scale);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        this.dismissListener = dismissListener;
        this.rewardCoins = coins;

        this.isRedPacket = isRedPacket;
        this.rewardCoupons = couponNum;
        setup(context, skipAutoLoad);
    }
    /**
     * isRedPacket defaults to true, so a coin amount here is shown as money through MoneyFormatter
     * rather than as a coin count.
     */
    public GetDoubleCupsDialog(@NonNull Context context, int rewardCoins, int rewardCoupons, DialogInterface.OnDismissListener dismissListener) {
        this(context, rewardCoins, rewardCoupons, true, dismissListener);
    }
    private String propType;
    private int propCount;
    /**
     * rewardCoins and rewardCoupons stay zero here. initViews therefore shows something only when
     * propType equals one of its three prop strings; any other value falls to the branch that
     * dismisses immediately. No ad is requested for props.
     */
    public GetDoubleCupsDialog(@NonNull Context context, String propType, int propCount, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.dialog_scale);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        this.dismissListener = dismissListener;
        this.propType = propType;
        this.propCount = propCount;
        setup(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no window, both the layout settings and the "receive_show" stat are skipped.
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width with content height, centered, with the background dimmed to 0.67.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(0.67f);
        StatRecorder.recordEvent("path_idiomhero_game", "receive_show");
    }

    /**
     * Runs inside the constructors. Field initializers such as subscriptions have already run by
     * then, because Java runs them right after the super call.
     */
    private void setup(Context context, boolean skipAutoLoad) {
        this.skipAutoLoad = skipAutoLoad;
        initViews(context);
    }

    /**
     * 关闭对话框（忽略关闭时的异常）并释放广告资源
     */
    @Override
    public void dismiss() {
        // An IllegalArgumentException from the framework dismiss is swallowed so that resource
        // release still runs afterwards.
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignore) {
        }
        try {
            releaseResources();
        } catch (Exception ignore) {
        }
    }

    /**
     * The calendar dialog comes first and needs an owner activity, which is only set when the
     * constructor got an Activity context. Each presenter and material is destroyed and nulled, so
     * a repeated call skips it. The CompositeSubscription, which the ad holder also receives, is
     * cleared and then dropped.
     */
    private void releaseResources() {
        if (showCalendar && getOwnerActivity() != null) {
            CalendarReminderManager.getInstance().showCalendarDialog(getOwnerActivity(), MoneyFormatter.format(calendarValue), "signin");
        }
        if (zhuitouPresenter != null) {
            zhuitouPresenter.onDestroy();
            zhuitouPresenter = null;
        }
        if (zhuitouMaterial != null) {
            zhuitouMaterial.destroy();
            zhuitouMaterial = null;
        }
        if (nagaPresenter != null) {
            nagaPresenter.onDestroy();
            nagaPresenter = null;
        }
        if (nagaMaterial != null) {
            nagaMaterial.destroy();
            nagaMaterial = null;
        }
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    private AdContainer adContainer;

    /**
     * Takes effect only if called before dismiss. The value is passed through MoneyFormatter when
     * the reminder dialog is shown.
     */
    public void setCalendarReminder(boolean reminder, int value) {
        this.showCalendar = reminder;
        this.calendarValue = value;
    }

    private void initViews(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dlg_zhuitou_get_double_cups_new, null);
        setContentView(layout);
        // Outside touches and the back key are both disabled, so the close and action buttons are
        // this class's only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bgLayout = layout.findViewById(R.id.bg);
        layout.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        actionButton = layout.findViewById(R.id.tv_action);
        // This button is also handed to the ad holder in showZhuitouAd.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null)
                    dismissListener.onDismiss(null);
                dismiss();
            }
        });

        ImageView titleIcon = layout.findViewById(R.id.iv_title_icon);
        numText = layout.findViewById(R.id.tv_num);

        // Prop types are checked first, so a prop dialog ignores the reward fields.
        if (TextUtils.equals("prop_hint_puzzle", propType)) {
            titleIcon.setImageResource(R.drawable.ic_reward_prop_hint_puzzle);
            numText.setText("提示道具x" + propCount);
        } else if (TextUtils.equals("prop_hint_idiom", propType)) {
            titleIcon.setImageResource(R.drawable.ic_reward_prop_hint_idiom);
            numText.setText("提示道具x" + propCount);
        } else if (TextUtils.equals("prop_perspective_puzzle", propType)) {
            titleIcon.setImageResource(R.drawable.ic_reward_prop_perspective_puzzle);
            numText.setText("透视道具x" + propCount);
        } else if (rewardCoins > 0 || rewardCoupons > 0) {
            if (rewardCoins > 0) {
                if (isRedPacket) {
                    titleIcon.setImageResource(R.drawable.ic_zhuitou_red_packet_icon);
                    numText.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_packe_num, MoneyFormatter.format(rewardCoins))));
                } else {
                    titleIcon.setImageResource(R.drawable.ic_zhuitou_coin_icon);
                    numText.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coin_num, rewardCoins + "")));
                }
            }
            if (rewardCoupons > 0) {
                if (rewardCoins > 0 && isRedPacket) {
                    numText.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coupon_packet_num, MoneyFormatter.format(rewardCoins), rewardCoupons + "")));
                } else {
                    titleIcon.setImageResource(R.drawable.ic_zhuitou_coupon_icon);
                    numText.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_coupon_num, rewardCoupons + "")));
                }
            }

            // adContainer is only looked up in this branch, and every ad method uses it, so ads
            // can only start from here.
            adContainer = layout.findViewById(com.daltedex.business.R.id.ad_container);
            if (!skipAutoLoad) {
                loadZhuitouAd();
            }
        } else {
            if (dismissListener != null)
                dismissListener.onDismiss(null);
            dismiss();
        }
    }

    /**
     * After closing, it records either a no-ad close or an ad close. The ad close carries install
     * or open from the holder, plus the model's package name and sspid.
     */
    private void onCloseClick(View view) {
        if (dismissListener != null)
            dismissListener.onDismiss(null);
        dismiss();
        if (zhuitouAdModel == null) {
            StatRecorder.recordEvent("path_direct_ad", "receive_dialog_no_ad_close");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("event", "receive_dialog_direct_ad_close");
            params.put("type", this.zhuitouAdHolder != null && this.zhuitouAdHolder.isInstall() ? "install" : "open");
            params.put("ad_package_name", this.zhuitouAdModel != null ? this.zhuitouAdModel.pkgName : "");
            params.put("sspid", this.zhuitouAdModel != null ? Integer.valueOf(this.zhuitouAdModel.sspid) : "");
            StatRecorder.record("path_direct_ad", params);
        }
    }

    /**
     * A null model is ignored and leaves the slot as it is. A non-null model is kept for the
     * close-click stats.
     */
    private void showZhuitouAd(ZhuitouAdModel model) {
        if (model == null) {
            return;
        }
        this.zhuitouAdModel = model;
        adContainer.setVisibility(View.VISIBLE);
        // The casts require bg and tv_num to sit in a ConstraintLayout. The background grows to
        // 369dp, and the number text is pinned 54dp below the top of bg, centered between its
        // sides.
        ConstraintLayout.LayoutParams bgLayoutParams = (ConstraintLayout.LayoutParams) bgLayout.getLayoutParams();
        bgLayoutParams.height = DimentionUtil.dp2px(369);
        bgLayout.setLayoutParams(bgLayoutParams);
        ConstraintLayout.LayoutParams tvNumLayoutParams = (ConstraintLayout.LayoutParams) numText.getLayoutParams();
        tvNumLayoutParams.topMargin = DimentionUtil.dp2px(54);
        tvNumLayoutParams.topToTop = R.id.bg;
        tvNumLayoutParams.leftToLeft = R.id.bg;
        tvNumLayoutParams.rightToRight = R.id.bg;
        numText.setLayoutParams(tvNumLayoutParams);
        // The holder gets the action button, the dismiss listener and the shared subscriptions;
        // bindData fills the ad slot from the model.
        zhuitouAdHolder = new ZhuitouAdViewHolderNew(context, adContainer, actionButton, dismissListener, subscriptions);
        zhuitouAdHolder.bindData(model);
        // Each coupon-config update posted on RxBus refreshes the holder's reward text. The
        // subscription lives in subscriptions, so dismiss ends it.
        subscriptions.add(RxBus.getIns().toObservable(ZhuitouCouponConfigUpdateEvent.class).subscribe(
                new Action1<ZhuitouCouponConfigUpdateEvent>() {
                    @Override
                    public void call(ZhuitouCouponConfigUpdateEvent zhuitouCouponConfigUpdateEvent) {
                        Log.i("zhuitou", String.format(
                                "receive dialog ZhuitouCouponConfigUpdateEvent %s, %s",
                                ZhuitouUtil.getInstallRewardCouponNum(false),
                                ZhuitouUtil.getOpenRewardCouponNum(false)));
                        if (zhuitouAdHolder != null) {
                            zhuitouAdHolder.refreshRewardText();
                        }
                    }
                }));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the dialog regains focus once a holder exists, the holder's onResume is posted
        // to the UI thread with this dialog.
        if (hasFocus && zhuitouAdHolder != null) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    zhuitouAdHolder.onResume(GetDoubleCupsDialog.this);
                }
            });
        }
    }

    /**
     * Non-null while setup runs because of this initializer; releaseResources clears it and sets
     * it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private EmbededAdPresenter zhuitouPresenter;
    private IEmbeddedMaterial zhuitouMaterial;
    private ZhuitouAdModel zhuitouAdModel;

    /**
     * Three outcomes: with the zhuitou switch off, nothing is requested. At today's limit, it goes
     * straight to the naga ad. Otherwise the zhuitou ad is requested into adContainer, with the
     * naga ad as the fallback on failure. The presenter is created once and reused.
     */
    private void loadZhuitouAd() {
        if (!Controller.isZhuiTouAd()) {
            Log.i("zhuitou","zhitou ad closed, call stream ad");
            return;
        }
        if (ZhuitouUtil.isTodayLimit()) {
            Log.i("zhuitou", "today limit, do not request zhuitou ad");
            loadNagaAd();
            return;
        }

        if (zhuitouPresenter == null) {
            zhuitouPresenter = new EmbededAdPresenter(
                    AdsConstant.AD_ZHUITOU_PASS_GAME_TU
            );
        }
        zhuitouPresenter.showEmbededAd(adContainer, null, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                Log.i("zhuitou", "tu:" + AdsConstant.AD_ZHUITOU_PASS_GAME_TU + ",onFetchAdSuccess");
                // A result that arrives after the hosting activity is gone is dropped without
                // being stored.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // The previous material is destroyed before the new one is kept, so at most one is
                // held.
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }
                if (material instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) material;
                    ZhuitouAdModel model = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                    // 券来源：naga 广告为 43，追投广告为 38
                    model.couponSource = model.isForNaga ? 43 : 38;
                    showZhuitouAd(model);
                }
            }

            @Override
            public void onFetchAdFailed() {
                Log.i("zhuitou", "tu:" + AdsConstant.AD_ZHUITOU_PASS_GAME_TU + ",onFetchAdFailed");
                // This closeNagaIcon result is only logged. loadNagaAd runs its own check against
                // a different tu.
                Log.i("zhuitou", "closeNagaIcon:" + RiskControlUtil.closeNagaIcon(AdsConstant.AD_ZHUITOU_PASS_GAME_TU));
                loadNagaAd();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisable() {
            }
        });
    }

    private EmbededAdPresenter nagaPresenter;
    private IEmbeddedMaterial nagaMaterial;
    private AdCustomMaterialView nagaCustomView;

    /**
     * Creates the custom view and presenter lazily, once each.
     */
    private void prepareNagaAd() {
        if (!AdUtils.isAdOpen()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        if (nagaCustomView == null) {
            nagaCustomView = new AdCustomMaterialView(
                    R.layout.ad_bbase_holder_fetch_reward_failed_dialog
            );
        }
        if (nagaPresenter == null) {
            nagaPresenter = new EmbededAdPresenter(
                    Constants.AD_PASS_GAME_DIALOG_NAGA_STREAM_TU
            );
        }
    }

    /**
     * Guards run in order: ads switched off, risk control for the naga tu, then today's limit for
     * coupon source 53. Any of them returns and leaves the slot as it is.
     */
    private void loadNagaAd() {
        if (!AdUtils.isAdOpen()) {
            return;
        }
        prepareNagaAd();
        if (RiskControlUtil.closeNagaIcon(Constants.AD_PASS_GAME_DIALOG_NAGA_STREAM_TU)) {
            Log.i("zhuitou","RiskControlUtil closeNagaIcon");
            return ;
        }
        if (CouponSourceUtil.isTodayLimit(53)) {
            Log.i("zhuitou", "naga ad coupon source limit: 53");
            return ;
        }
        // The ad is fetched into a fresh container that this class never attaches; only the
        // returned material is used.
        AdContainer container = new AdContainer(getContext());
        nagaPresenter.showEmbededAd(container, nagaCustomView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (nagaMaterial != null) {
                    nagaMaterial.destroy();
                    nagaMaterial = null;
                }
                if (material instanceof IEmbeddedMaterial) {
                    nagaMaterial = (IEmbeddedMaterial) material;
                    Log.i("zhuitou", String.format("naga ad: %s, %s, %s, %s", nagaMaterial.getIconUrl(), nagaMaterial.getTitle(), nagaMaterial.getDescription(), String.valueOf(nagaMaterial.getOpenData())));
                    // On success the slot is shown. If nagaPutType is above 0, the slot is hidden
                    // and showZhuitouAd makes it visible again with the bound model. At 0 or
                    // below, it stays visible and no model is bound.
                    adContainer.setVisibility(View.VISIBLE);
                    ZhuitouAdModel model = ZhuitouAdModel.generateNagaNativeFromMaterial(nagaMaterial);
                    model.couponSource = 53;
                    Log.i("zhuitou", String.format("naga install ad model: %s", model));
                    if (model.nagaPutType > 0) {
                        adContainer.setVisibility(View.GONE);
                        showZhuitouAd(model);
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // A failed naga fetch hides the slot.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisable() {
            }
        });
    }

    /**
     * Read only by releaseResources; off by default until setCalendarReminder turns it on.
     */
    private boolean showCalendar = false;
    private int calendarValue = 0;
}
