/*
 * Hosts an embedded feed ad inside an inflated container and records statistics when the ad is
 * shown, clicked and closed. The presenter and material view are created once at construction.
 * showAd asks the presenter to fetch and render an ad unless the view is closed. On success the
 * callback keeps the new material, loads its icon and wires the close button, which hides the view
 * and blocks later showAd calls. onDestroy marks the view so that a result arriving afterward is
 * not shown.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.ads.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.Map;

public class StreamAdView extends ConstraintLayout {

    AdContainer mAdContainer;
    /**
     * Set by the close button or by setEnable(false); while it is true, showEmbeddedAd returns at
     * once.
     */
    boolean mClosed = false;
    ImageView mIvAd;
    IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    private boolean mIsFromCouponCenter = false;

    public StreamAdView(Context context) {
        this(context, null);

    }

    public StreamAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_stream_ad_view, this);
        mAdContainer = findViewById(R.id.ad_view_container);
        initStreamAd();
    }


    private void initStreamAd() {

        if (adCustomMaterialView == null) {
            // Created once; its layout id sets how the fetched material is drawn in the container.
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_puzzle_bottom_stream);
        }

        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU);
        }
    }

    public void setEnable(boolean value) {
        mClosed = !value;
    }

    public boolean getEnable() {
        return !mClosed;
    }


    public void showAd() {
        TLog.i("jdoe", "showAd exe");
        showEmbeddedAd();
    }


    private void showEmbeddedAd() {
        if (mClosed) {
            return;
        }
        TLog.i("jdoe", "showEmbeddedAd exe");

        // Each call hands a new listener to the presenter, and every recorded event uses the same
        // game and source labels from getGameName and getSource.
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {

            @Override
            public void onAdClick() {
                // The platform label comes from mMaterial, which holds the material from the
                // latest successful fetch and is null before any fetch succeeds.
                Map<String, Object> params = new HashMap<>();
                params.put("event", "game_bottom_stream_ad_click");
                params.put("sspid", AdUtils.getAdPlatform(mMaterial));
                params.put("game", getGameName());
                params.put("source", getSource());
                StatRecorder.record("path_ad_show", params);
            }

            @Override
            public void onAdDisable() {
            }


            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
                TLog.i("jdoe", "onFetchAdSuccess");
                // The previous material is released first, even when the new result is then
                // dropped because the view was destroyed.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                if (iMaterial instanceof IEmbeddedMaterial) {

                    // Stops here once onDestroy has run, so a late fetch result never makes the
                    // view visible.
                    if (StreamAdView.this.isOnDestroy) {
                        TLog.i("jdoe", "isOnDestroy,return");
                        return;
                    }
                    setVisibility(VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) iMaterial;
                    mIvAd = mAdContainer.findViewById(R.id.icon);


                    // Loaded through the application context with a rounded-corner transform of 4
                    // and high priority.
                    Glide.with(BaseUtil.getAppContext()).load(mMaterial.getIconUrl())
                            .transform(new GlideRoundTransform(getContext(), 4))
                            .priority(Priority.HIGH)
                            .into(mIvAd);

                    // Closing sets mClosed, so later showAd calls do nothing until setEnable(true)
                    // is called.
                    mAdContainer.findViewById(R.id.ad_close).setOnClickListener(v -> {
                        TLog.i("jdoe", "ad closed");
                        mAdContainer.setVisibility(View.GONE);
                        StreamAdView.this.setVisibility(View.GONE);
                        mClosed = true;

                        Map<String, Object> closeParams = new HashMap<>();
                        closeParams.put("event", "game_bottom_stream_ad_close");
                        closeParams.put("sspid", AdUtils.getAdPlatform(mMaterial));
                        closeParams.put("game", getGameName());
                        closeParams.put("source", getSource());
                        StatRecorder.record("path_ad_show", closeParams);

                    });

                    Map<String, Object> params = new HashMap<>();
                    params.put("event", "game_bottom_stream_ad_show");
                    params.put("sspid", AdUtils.getAdPlatform(mMaterial));
                    params.put("game", getGameName());
                    params.put("source", getSource());
                    StatRecorder.record("path_ad_show", params);
                }
            }

            @Override
            public void onFetchAdFailed() {
                TLog.i("jdoe", "onFetchAdFailed");
            }
        });

    }

    /**
     * Stores the coupon-center flag, which getSource turns into the source label of every recorded
     * event.
     */
    public void setMode(boolean isWithGame, boolean isFromCouponCenter) {
        mIsFromCouponCenter = isFromCouponCenter;
    }


    final String getSource() {
        return mIsFromCouponCenter ? "coupon_center" : "homepage";
    }

    final String getGameName() {
        // Any context that is not a PuzzleActivity instance is reported as idiomhero.
        if (getContext() instanceof PuzzleActivity) {
            return "puzzle";
        } else {
            return "idiomhero";
        }
    }


    /**
     * Read by the fetch callback; once it is true, a later successful fetch is ignored.
     */
    boolean isOnDestroy = false;

    public void onDestroy() {
        isOnDestroy = true;
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
    }
}
