package com.eldedor.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

/**
 * The views of an app layout that an embedded ad is bound into.
 */
public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();

    ImageView getPangolinLogo();
}
