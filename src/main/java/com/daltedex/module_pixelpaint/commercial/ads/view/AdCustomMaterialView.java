/*
 * Wraps one inflated ad layout and hands the mediation API the child views it fills in: title,
 * icon, banner, description, call-to-action, ad-choice, tag and logo views. The constructor
 * inflates the layout once. Each getter then looks its view up by id in that same root on every
 * call, so every view returned comes from one tree.
 */
package com.daltedex.module_pixelpaint.commercial.ads.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.R;
import com.eldedor.android.mediation.api.ICustomMaterialView;

public class AdCustomMaterialView implements ICustomMaterialView {
    @NonNull
    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public View getTitleView() {
        return mRoot.findViewById(R.id.title);
    }

    @NonNull
    @Override
    public View getIconView() {
        return mRoot.findViewById(R.id.icon);
    }

    @NonNull
    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.cta);
    }

    @NonNull
    @Override
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.ad_choice);
    }

    @NonNull
    @Override
    public View getAdTagView() {
        return mRoot.findViewById(R.id.tag);
    }

    @Override
    public ImageView getOptOutView() {
        return mRoot.findViewById(R.id.opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return mRoot.findViewById(R.id.flurry_brand_logo);
    }

    @NonNull
    @Override
    public ImageView getPangolinLogo() {
        return mRoot.findViewById(R.id.opt_out_view);
    }

    public ImageView getCustomIV() {
        return mRoot.findViewById(R.id.iv_custom);
    }

    private View mRoot;

    public AdCustomMaterialView(@LayoutRes int layoutRes) {
        mRoot = LayoutInflater.from(bbase.app()).inflate(layoutRes, null);
    }
}
