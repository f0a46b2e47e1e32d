/*
 * Coupon-center task row that shows a title, subtitle and coupon count, plays two looping Lottie
 * animations and loads an embedded ad into its container. bind fills the views and starts the ad
 * request. The ad listener keeps the newest material and its wrapper view, and the action text's
 * listener clicks that wrapper. An ad click records a stat and asks a hosting CouponCenterActivity
 * to refresh. The owner must call onDestroy to release the material and the presenter.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.idiomhero.util.LottieHelper;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

public class TaskDownloadView extends ConstraintLayout
{
    /**
     * Package-private so TaskDownloadView$1 can read it; it stays null until an embedded ad loads.
     */
    FrameLayout mNagaAdWrapper;
    private IEmbeddedMaterial taskMaterial;
    private EmbededAdPresenter taskAdPresenter;
    private AdCustomMaterialView taskMaterialView;
    private AdContainer taskAdContainer;
    private LottieAnimationView lottieAnimationBg;
    private View vDivider;
    private ImageView ivIcon;
    private View vBg;

    public TaskDownloadView(Context context)
    {
        this(context, null);
    }

    public TaskDownloadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TaskDownloadView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Children are looked up only in bind, so hideLottieBG called before bind finds null
        // fields and changes nothing.
        inflate(context, R.layout.layout_task_download, this);
    }

    public void bind(CouponCenterDataBean couponCenterDataBean, CouponCenterTaskInfoBean couponCenterTaskInfoBean, int position)
    {
        // A null task leaves the row as inflated, with no texts, no click listener and no ad
        // request.
        if (couponCenterTaskInfoBean != null)
        {
            TextView tvArrive = findViewById(R.id.tv_action);
            tvArrive.setOnClickListener(new TaskDownloadView$1(this));

            vBg = findViewById(R.id.v_bg);
            ivIcon = findViewById(R.id.iv_icon);
            vDivider = findViewById(com.daltedex.lamech.hmswrap.R.id.divider);
            vDivider.setVisibility(View.INVISIBLE);
            TextView tvTitle = findViewById(com.daltedex.permission.R.id.tv_title);
            TextView tvTitleSub = findViewById(R.id.tv_title_sub);
            // Concatenating with an empty string turns a null title or subtitle into the text
            // null.
            tvTitle.setText(couponCenterTaskInfoBean.title + "");
            tvTitleSub.setText(couponCenterTaskInfoBean.subTitle + "");

            TextView tvPointCount = findViewById(com.daltedex.permission.R.id.tv_tag);
            // Example: a couponNum of 30 shows as 30+; %d needs an integral value, or format
            // throws.
            tvPointCount.setText(String.format("%d+", couponCenterTaskInfoBean.couponNum));
            taskAdContainer = findViewById(R.id.task_ad_container);

            LottieAnimationView lottieView = findViewById(R.id.lottie_view);
            LottieHelper.playAnimation(lottieView, "lottie_animations/hot_json", true);

            lottieAnimationBg = findViewById(R.id.lottie_bg);
            LottieHelper.playAnimation(lottieAnimationBg, "lottie_animations/naga_task_item_bg_json", true);

            // Every bind starts another request, while the presenter and material view are reused.
            requestTaskAd();
        }
    }

    /**
     * 隐藏按钮背景动画，并切换为普通样式
     */
    public void hideLottieBG()
    {
        if (lottieAnimationBg != null)
        {
            lottieAnimationBg.setVisibility(View.INVISIBLE);
        }

        if (vBg != null)
        {
            vBg.setVisibility(View.INVISIBLE);
        }

        if (vDivider != null)
        {
            vDivider.setVisibility(View.VISIBLE);
        }

        if (ivIcon != null)
        {
            ivIcon.setImageResource(R.drawable.ic_task_download_icon_normal);
        }
    }

    private void requestTaskAd()
    {
        // Created lazily and kept, so repeated binds share one presenter until onDestroy clears
        // it.
        if (taskAdPresenter == null)
        {
            taskAdPresenter = new EmbededAdPresenter(AdsConstant.AD_NAGA_TASK_TU);
        }

        if (taskMaterialView == null)
        {
            taskMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_naga_task);
        }

        taskAdPresenter.showEmbededAd(taskAdContainer, taskMaterialView, new IAdListener()
        {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial)
            {
                // A result that arrives after the hosting activity is gone is ignored, and any
                // earlier material stays in place.
                if (!ContextUtil.activityIsAlive(getContext()))
                {
                    return;
                }

                // The previous material is destroyed before it is replaced, so at most one is
                // held.
                if (taskMaterial != null)
                {
                    taskMaterial.destroy();
                    taskMaterial = null;
                }

                // A non-embedded result leaves taskMaterial null and keeps the old mNagaAdWrapper.
                if (iMaterial instanceof IEmbeddedMaterial)
                {
                    // If the container has no ad_wrapper view, this is null and the action text
                    // does nothing.
                    mNagaAdWrapper = taskAdContainer.findViewById(R.id.ad_wrapper);
                    taskMaterial = (IEmbeddedMaterial) iMaterial;
                }
            }

            @Override
            public void onFetchAdFailed()
            {
            }

            @Override
            public void onAdClick()
            {
                StatRec.record("path_coupon_center", "naga_app_click");
                setNeedRefresh();
            }

            @Override
            public void onAdDisable()
            {
            }
        });
    }

    private void setNeedRefresh()
    {
        // Outside a CouponCenterActivity, the refresh request is dropped.
        if (getContext() instanceof CouponCenterActivity)
        {
            ((CouponCenterActivity) getContext()).setNeedRefresh(true);
        }
    }

    public void onDestroy()
    {
        if (taskMaterial != null)
        {
            taskMaterial.destroy();
            taskMaterial = null;
        }

        // Once this is null, a later bind creates a fresh presenter.
        if (taskAdPresenter != null)
        {
            taskAdPresenter.onDestroy();
            taskAdPresenter = null;
        }
    }

}
