/*
 * Shows a non-cancellable dialog after a reward ad fetch fails, filling it with an embedded
 * info-flow ad and preloading a second ad for a follow-up dialog. The info-flow ad either comes
 * from a material passed in or is requested through an EmbededAdPresenter. The status fields
 * mAdStatus and mZhuitouAdStatus move from WAIT to SUCCESS or FAILED as the ad callbacks and a
 * 3-second timer fire. The close handlers read both fields to decide whether to dismiss and
 * whether to open RewardAdFailedZhuitouAdDialog or destroy the preloaded ad. Analytics events go
 * to StatRecorder on show, close and click.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.ads.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.Map;

public class RewardFailInfoFlowAdDialog extends BaseDialog implements View.OnClickListener {
    public interface OnClickListener {
        void onBack();

        void onClose();
    }

    /**
     * Status values shared by both ads; WAIT means no result yet, and the close handlers treat any
     * value other than FAILED as usable.
     */
    private static final int AD_STATUS_WAIT = 0;
    private static final int AD_STATUS_SUCCESS = 1;
    private static final int AD_STATUS_FAILED = 2;

    private EmbededAdPresenter embededAdPresenter;
    /**
     * Shared map for the path_no_ads stream: "tu" is set once in the constructor, while "event" is
     * overwritten before each record call.
     */
    private Map<String, Object> statMap = new HashMap<>();
    private int failedTu;
    private boolean mCanShowZhuitou;
    private IEmbeddedMaterial mMaterial;
    private ZhuitouAdModel zhuitouAdModel;
    private EmbededAdPresenter zhuitouAdPresenter;
    private IEmbeddedMaterial zhuitouMaterial;
    private AdContainer zhuitouAdContainer;

    private int mAdStatus = AD_STATUS_WAIT;
    private int mZhuitouAdStatus = AD_STATUS_WAIT;

    private View adContainerWrapper;
    private AdContainer mAdContainer;
    private RelativeLayout rlBottom;
    private View rightTopCloseIv;
    private View bottomCloseIv;
    /**
     * Runs for 3000 ms and does nothing on its 500 ms ticks. When it finishes, any info-flow ad
     * not yet SUCCESS is marked FAILED and the bottom close is enabled, so the user can always
     * leave after three seconds.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mAdStatus != AD_STATUS_SUCCESS)
                mAdStatus = AD_STATUS_FAILED;
            bottomCloseIv.setClickable(true);
        }
    };

    private AdCustomMaterialView adCustomMaterialView;

    /**
     * A null material makes initStreamAd request an ad; a non-null one is bound directly and never
     * changes mAdStatus, so the timer later sets it to FAILED.
     */
    public RewardFailInfoFlowAdDialog(@NonNull Context context, int failedTu, IEmbeddedMaterial material, boolean canShowZhuitou) {
        super(context);
        this.failedTu = failedTu;
        mCanShowZhuitou = canShowZhuitou;
        mMaterial = material;
        statMap.put("tu", failedTu);
        // Order matters: init() sets bottomCloseIv, which initStreamAd() and the timer callback
        // use. initZhuitou() runs last so its status defaults to WAIT until a result arrives.
        init();
        initStreamAd();
        initZhuitou();
    }

    /**
     * Convenience form with no pre-supplied material, so the ad is always fetched.
     */
    public RewardFailInfoFlowAdDialog(@NonNull Context context, int failedTu, boolean canShowZhuitou) {
        this(context, failedTu, null, canShowZhuitou);
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_reward_fail_infoflow_ad);
        // Back presses and outside touches cannot close the dialog, so the close views are the
        // only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adContainerWrapper = findViewById(R.id.ad_container_wrapper);
        bottomCloseIv = findViewById(R.id.bottom_close);
        bottomCloseIv.setOnClickListener(this);
        // Starts disabled; the timer end, a fetch failure, a non-embedded result or ads being
        // switched off enables it.
        bottomCloseIv.setClickable(false);
        rlBottom = findViewById(R.id.rl_bottom);

        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Records two separate events: one in path_no_ads using the shared statMap, and one in
     * path_direct_ad with a fresh map carrying the same tu.
     */
    @Override
    public void show() {
        super.show();
        statMap.put("event", "reward_fail_dialog_show");
        StatRecorder.record("path_no_ads", statMap);

        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_info_flow_ad_dialog_show");
        map.put("tu", failedTu);
        StatRecorder.record("path_direct_ad", map);
    }

    /**
     * Destroys only the info-flow presenter and stops the timer. The close handlers either pass
     * the follow-up presenter to the next dialog or destroy it themselves.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {

        // Drops rapid repeat taps so close events are not recorded twice and dismiss is not called
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.bottom_close) {
            statMap.put("event", "reward_fail_dialog_bottom_close");
            StatRecorder.record("path_no_ads", statMap);

            Map<String, Object> map = new HashMap<>();
            map.put("event", "reward_ad_fetch_failed_info_flow_ad_close");
            map.put("sspid", AdUtils.getAdPlatform(mMaterial));
            StatRecorder.record("path_ad_show", map);

            // 隐藏底部区域
            rlBottom.setVisibility(View.INVISIBLE);

            // Trace for a pre-supplied material: mAdStatus stays WAIT until the timer sets it to
            // FAILED at 3 s, and from then on this branch dismisses.
            if (mAdStatus == AD_STATUS_FAILED) {
                dismiss();
                // WAIT counts as not failed, so the follow-up dialog opens even if its ad has not
                // reported yet and zhuitouAdModel is still unset.
                if (mZhuitouAdStatus != AD_STATUS_FAILED) {
                    showZhuitouDialog();
                } else {
                    if (zhuitouAdPresenter != null) {
                        zhuitouAdPresenter.onDestroy();
                    }
                    if (zhuitouMaterial != null) {
                        zhuitouMaterial.destroy();
                        zhuitouMaterial = null;
                    }
                }
            }
        } else if (id == R.id.right_top_close) {
            // 关闭对话框
            statMap.put("event", "reward_fail_dialog_right_top_close");
            StatRecorder.record("path_no_ads", statMap);

            Map<String, Object> map = new HashMap<>();
            map.put("event", "reward_ad_fetch_failed_info_flow_ad_close");
            map.put("sspid", AdUtils.getAdPlatform(mMaterial));
            StatRecorder.record("path_ad_show", map);

            dismiss();
            // Same choice as the bottom close, but here the dialog is dismissed whatever the
            // info-flow status is.
            if (mZhuitouAdStatus != AD_STATUS_FAILED) {
                showZhuitouDialog();
            } else {
                if (zhuitouAdPresenter != null) {
                    zhuitouAdPresenter.onDestroy();
                }
                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }
            }
        }

    }

    private void initStreamAd() {
        mAdContainer = findViewById(R.id.ad_view_container);
        // Stays hidden until bindData shows it, so a failed or disabled ad leaves no empty frame.
        mAdContainer.setVisibility(View.GONE);
        // With ads switched off the close is enabled immediately and no presenter is made, so
        // dismiss has nothing to destroy.
        if (!com.daltedex.dialer.base.advertisement.util.AdUtils.isAdOpen()) {
            bottomCloseIv.setClickable(true);
            return;
        }
        if (adCustomMaterialView == null)
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_fetch_reward_failed_dialog);
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU);
            // 设置广告模板大小
            int width = DensityUtil.getDisplayMetrics().widthPixels - DimentionUtil.dp2px(50);
            bbase.carrack().setTemplateSize(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU, width);
        }
        if (mMaterial == null) {
            requestStreamAd();
        } else {
            // A pre-supplied material is shown by inflating the holder layout into the container
            // by hand, since no presenter fetch fills it.
            View adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_bbase_holder_fetch_reward_failed_dialog, null);
            mAdContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bindData(false);
        }
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial mMaterial) {

                // The callback parameter hides the field, so the qualified name is needed to
                // release any material already held before storing the new one.
                if (RewardFailInfoFlowAdDialog.this.mMaterial != null) {
                    RewardFailInfoFlowAdDialog.this.mMaterial.destroy();
                    RewardFailInfoFlowAdDialog.this.mMaterial = null;
                }

                // A result has arrived, so the timer must not later overwrite SUCCESS handling or
                // re-enable the close.
                if (timer != null) {
                    timer.cancel();
                }

                // After a successful fetch of an embedded material the bottom close is hidden, and
                // the ad's own right-top close becomes the way out.
                // Non-embedded materials are never bound, so they count as FAILED and the bottom
                // close stays usable.
                if (mMaterial instanceof IEmbeddedMaterial && getContext() != null) {
                    bottomCloseIv.setVisibility(View.GONE);
                    mAdStatus = AD_STATUS_SUCCESS;
                    RewardFailInfoFlowAdDialog.this.mMaterial = (IEmbeddedMaterial) mMaterial;
                    bindData(true);
                } else {
                    bottomCloseIv.setClickable(true);
                    mAdStatus = AD_STATUS_FAILED;
                }

            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch releases the user at once instead of waiting for the timer.
                bottomCloseIv.setClickable(true);
                mAdStatus = AD_STATUS_FAILED;
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {
                Map<String, Object> map = new HashMap<>();
                map.put("event", "reward_ad_fetch_failed_info_flow_ad_click");
                // Inside the listener, mMaterial refers to the dialog's field, not a callback
                // parameter.
                map.put("sspid", AdUtils.getAdPlatform(mMaterial));
                StatRecorder.record("path_ad_show", map);
            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    /**
     * Requires mMaterial to be set and the container to hold the holder layout. title, desc and
     * right_top_close must exist in that layout, while ad_image is optional.
     */
    private void bindData(boolean fetched) {
        adContainerWrapper.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        ImageView adImage = mAdContainer.findViewById(R.id.ad_image);
        if (adImage != null) {
            Log.i("zhuitou", String.format("ad image url: %s", mMaterial.getBannerUrl()));
            // The banner is loaded at high priority with corners rounded by a radius of 8.
            Glide.with(getContext())
                    .load(mMaterial.getBannerUrl())
                    .transform(new GlideRoundTransform(getContext(), 8))
                    .priority(Priority.HIGH)
                    .into(adImage);
        }
        TextView title = mAdContainer.findViewById(R.id.title);
        title.setText(mMaterial.getTitle());

        TextView desc = mAdContainer.findViewById(R.id.desc);
        desc.setText(mMaterial.getDescription());

        // Wires the ad's own close to this dialog's onClick, which is how the user leaves once the
        // bottom close is hidden.
        rightTopCloseIv = mAdContainer.findViewById(R.id.right_top_close);
        rightTopCloseIv.setOnClickListener(this);

        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_info_flow_ad_show");
        map.put("sspid", AdUtils.getAdPlatform(mMaterial));
        StatRecorder.record("path_ad_show", map);


        // Only the pre-supplied path reports the impression itself and sets a container click
        // listener, which only logs.
        if (!fetched) {
            mMaterial.onImpressionForCallToAction(mAdContainer);
            mAdContainer.setOnClickListener(v -> {
                Log.i("ycs", "click ad");
            });
        }
    }

    private void initZhuitou() {
        // Both early returns mark the follow-up ad FAILED, so closing destroys nothing and opens
        // no follow-up dialog.
        if (!mCanShowZhuitou) {
            mZhuitouAdStatus = AD_STATUS_FAILED;
            return;
        }
        if (!ZhuitouUtil.canShowZhuiTouAd() || ZhuitouUtil.isTodayLimit()) {
            mZhuitouAdStatus = AD_STATUS_FAILED;
            return;
        }
        // This container is never attached to this dialog's layout. It serves only to fetch the
        // material that the follow-up dialog receives through the model and presenter.
        zhuitouAdContainer = new AdContainer(getContext());
        if (zhuitouAdPresenter == null) {
            zhuitouAdPresenter = new EmbededAdPresenter(Constants.AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU);
        }
        zhuitouAdPresenter.showEmbededAd(zhuitouAdContainer, null, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial mMaterial) {

                // If the activity is gone the result is ignored and the status stays WAIT.
                if (!ContextUtil.activityIsAlive(getContext()))
                    return;

                if (zhuitouMaterial != null) {
                    zhuitouMaterial.destroy();
                    zhuitouMaterial = null;
                }

                // A non-embedded result also leaves the status at WAIT, and zhuitouAdModel stays
                // unset.
                if (mMaterial instanceof IEmbeddedMaterial) {
                    zhuitouMaterial = (IEmbeddedMaterial) mMaterial;
                    zhuitouAdModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                    mZhuitouAdStatus = AD_STATUS_SUCCESS;
                }
            }

            @Override
            public void onFetchAdFailed() {
                mZhuitouAdStatus = AD_STATUS_FAILED;
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    private void showZhuitouDialog() {
        // Ownership of zhuitouAdPresenter moves to the new dialog, which is why this dialog's
        // dismiss does not destroy it.
        RewardAdFailedZhuitouAdDialog rewardAdFailedZhuitouDialog = new RewardAdFailedZhuitouAdDialog(getContext(), failedTu, zhuitouAdModel, zhuitouAdPresenter);
        rewardAdFailedZhuitouDialog.show();
    }
}
