package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.FeedPortraitVideoView;
import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.api.ISSPMedia;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

import java.lang.ref.WeakReference;
import java.util.List;

class NativeMaterialImpl extends EmbeddedMaterialImpl {

    static final private String logTag = StringDecoder.decode("");

    NativeResponse nativeResponse;
    private String actionTitle;
    private FeedPortraitVideoView videoView;
    private WeakReference<ImageView> baiduLogoRef;
    private WeakReference<ImageView> adLogoRef;

    NativeMaterialImpl(Context context, NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
        if (this.nativeResponse.isDownloadApp()) {
            actionTitle = context.getString(R.string.install);
        } else {
            actionTitle = context.getString(R.string.open_connection);
        }
    }

    @Override
    public boolean callToAction(View view) {
        if (nativeResponse == null) return false;
        nativeResponse.handleClick(view);
        return true;
    }

    @Override
    public void destroy() {
        if (baiduLogoRef != null) {
            ImageView imageView = baiduLogoRef.get();
            if (imageView != null && imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        }
        if (adLogoRef != null) {
            ImageView imageView = adLogoRef.get();
            if (imageView != null && imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        }
        if (videoView != null) {
            videoView.stop();
            videoView = null;
        }
        nativeResponse = null;
    }

    @Override
    public long getDefaultExpireTime() {
        return 30 * 60 * 1000;
    }

    @Override
    public String getActionTitle() {
        if (nativeResponse == null) return null;
        return actionTitle;
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    @Override
    public String getBannerUrl() {
        if (nativeResponse == null) return null;
        String result = nativeResponse.getImageUrl();
        if (result == null || "".equals(result)) {
            List<String> list = nativeResponse.getMultiPicUrls();

            if (list != null && list.size() > 0) {
                result = list.get(0);
                String iconUrl = nativeResponse.getIconUrl();
                // prefer the first picture that is not the icon
                for (String temp : list) {
                    if (!temp.equals(iconUrl)) {
                        result = temp;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String getBrand() {
        if (nativeResponse != null) return nativeResponse.getBrandName();
        return null;
    }

    @Override
    public String getDescription() {
        if (nativeResponse == null) return null;
        return nativeResponse.getDesc();
    }

    @Override
    public double getEcpm() {
        if (nativeResponse != null) {
            String ecpm = nativeResponse.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                double maxEcpm = 0;
                try {
                    maxEcpm = Double.parseDouble(ecpm);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return maxEcpm / 100;
            }
        }
        return 0;
    }

    @Override
    public String getIconUrl() {
        if (nativeResponse == null) return null;
        return nativeResponse.getIconUrl();
    }

    @Override
    public ISSPMedia getMedia(Context context, boolean autoPlay) {
        return null;
    }

    @Override
    public int getImageOrientation() {
        if (nativeResponse == null) return 0;
        if (nativeResponse.getMainPicWidth() < nativeResponse.getMainPicHeight())
            return 2;
        return 1;
    }

    @Override
    public String getTitle() {
        if (nativeResponse == null) return null;
        return nativeResponse.getTitle();
    }

    @Override
    public void onFilledForCallToAction() {
        nativeResponse.recordImpression(new View(BDPlatform.appContext));
    }

    @Override
    public void onImpressionForCallToAction(View actionAreaView) {
        nativeResponse.recordImpression(actionAreaView);
        onSSPShown();
    }

    @Override
    public boolean registerView(Context context, View view) {
        if (nativeResponse == null) return false;

        view.setOnClickListener(new NativeClickListener(this, view));
        return true;
    }

    @Override
    public void unRegisterView() {

    }

    @Override
    public View wrapMaterialView(View adRootView, View actionAreaView, View privacyAreaView, View materialVideoView, View materialImageView,
                                 View materialTextView) {
        if (nativeResponse == null) return adRootView;
        LandingPageRecorder.recordMaterial(this);
        nativeResponse.recordImpression(adRootView);
        onSSPShown();
        BDPlatform.platformUniform.trackAdExpose(nativeResponse, this);
        FrameLayout flRoot = new FrameLayout(adRootView.getContext());
        LinearLayout llLogo = new LinearLayout(materialVideoView.getContext());
        llLogo.setGravity(Gravity.NO_GRAVITY);
        ImageView logoImg = createLogoView(materialVideoView.getContext(), nativeResponse.getBaiduLogoUrl());
        llLogo.addView(logoImg);
        baiduLogoRef = new WeakReference<>(logoImg);
        ImageView adImg = createLogoView(materialVideoView.getContext(), nativeResponse.getAdLogoUrl());
        llLogo.addView(adImg);
        adLogoRef = new WeakReference<>(adImg);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.START | Gravity.BOTTOM;
        flRoot.addView(adRootView);
        flRoot.addView(llLogo, layoutParam);
        return flRoot;
    }

    private ImageView createLogoView(Context context, String url) {
        ImageView logoImg = new ImageView(context.getApplicationContext());
        logoImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        AQuery aq = new AQuery(context).id(logoImg);
        aq.image(url);
        return logoImg;
    }

    private class FeedVideoMedia implements ISSPMedia {
        private FeedPortraitVideoView videoView;

        FeedVideoMedia(Context context) {
            videoView = new FeedPortraitVideoView(context);
            videoView.setTag(StringDecoder.decode(""));
        }

        @Override
        public boolean supportCut() {
            return false;
        }

        @Override
        public View getMediaView() {
            return videoView;
        }

        @Override
        public void loadMedia() {

        }

        @Override
        public void recycle() {

        }
    }
}
