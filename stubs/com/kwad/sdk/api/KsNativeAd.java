/*
 * Part of the Kuaishou ad SDK stand-in: one native ad with plain content (a title, a text, a solid
 * placeholder icon and image from the app's assets, a solid logo bitmap). Once registered, its
 * views report clicks, and the container reports the show when it is on screen.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    static final String IMAGE_URL = "file:///android_asset/adstandin/ad_image.png";
    static final String ICON_URL = "file:///android_asset/adstandin/ad_icon.png";
    private final long posId;
    private KsAppDownloadListener downloadListener;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public String getAdDescription() {
        return "Stand-in native ad for position " + posId;
    }

    public String getAppName() {
        return "Kuaishou stand-in ad";
    }

    public String getAppIconUrl() {
        return ICON_URL;
    }

    public String getActionDescription() {
        return "Open";
    }

    /** No video: the stand-in ad is a single image. */
    public View getVideoView(Context context, boolean autoPlay) {
        return null;
    }

    /** 2: a single image. */
    public int getMaterialType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        List<KsImage> list = new ArrayList<>();
        list.add(new KsImage(IMAGE_URL, 690, 388));
        return list;
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    /** 2: opens a landing page (1 would download an app). */
    public int getInteractionType() {
        return 2;
    }

    public Bitmap getSdkLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(214, 86, 24));
        return logo;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (container.isAttachedToWindow()) {
            show(listener);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    show(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void show(AdInteractionListener listener) {
        if (!shown) {
            shown = true;
            listener.onAdShow(this);
        }
    }
}
