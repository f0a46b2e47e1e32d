package com.eldedor.android.mediation.api;

import android.view.View;

/**
 * A native (embedded) ad whose parts the app lays out itself.
 */
public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getIconUrl();

    String getBannerUrl();

    String getActionTitle();

    /** 1 for a video ad, 0 otherwise. */
    int getMediaType();

    /**
     * EmbeddedMaterialImpl counts this as the ad's impression for the impression cap.
     */
    void onImpressionForCallToAction(View actionAreaView);

    /**
     * EmbeddedMaterialImpl returns false unless a platform overrides it.
     */
    boolean callToAction(View view);
}
