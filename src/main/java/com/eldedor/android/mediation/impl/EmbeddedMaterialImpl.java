/*
 * Base for native ads. Subclasses supply the title, description, icon and banner URLs, action
 * title, media type and image orientation, and they register the app's views with their SDK and
 * later unregister them. The optional parts default to doing nothing: no brand, no media view, a
 * callToAction that returns false, not an app ad, and no extra logo.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.ISSPMedia;

/**
 * A native ad: its parts, and the binding of the app's views to the SDK (registerView, then
 * wrapMaterialView when it is shown).
 */
public abstract class EmbeddedMaterialImpl extends MaterialImpl implements IEmbeddedMaterial {
    public int sequence;

    public boolean callToAction(View view) {
        return false;
    }

    public abstract String getActionTitle();

    public abstract int getMediaType();

    public abstract String getBannerUrl();

    public String getBrand() {
        return null;
    }

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getTitle();

    public ISSPMedia getMedia(Context context, boolean allowVideo) {
        return null;
    }

    public abstract int getImageOrientation();

    public void onFilledForCallToAction() {
    }

    /**
     * Showing the action area counts as an SSP impression, so by default it records an impression
     * for the cap through MaterialImpl.onSSPShown; an override that skips super records nothing.
     */
    public void onImpressionForCallToAction(View actionAreaView) {
        onSSPShown();
    }

    public abstract boolean registerView(Context context, View view);

    public abstract void unRegisterView();

    public abstract View wrapMaterialView(View root, View titleView, View iconView, View mediaView,
                                          View descriptionView, View ctaView);

    public boolean isAppType() {
        return false;
    }

    public void setUpExtraLogo(ImageView extraLogoView) {
    }
}
