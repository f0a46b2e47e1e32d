/*
 * Part of the Tencent GDT ad SDK stand-in: one native ad's plain content (a title, a text, a solid
 * placeholder icon and image from the app's assets). bindAdToView makes the given views clickable
 * and reports the exposure once the container is shown.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT stand-in ad";
    }

    public String getDesc() {
        return "Stand-in native ad for position " + posId;
    }

    public String getIconUrl() {
        return StandIn.ICON_URL;
    }

    public String getImgUrl() {
        return StandIn.IMAGE_URL;
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        list.add(StandIn.IMAGE_URL);
        return list;
    }

    /**
     * This stub always returns false, so no ad is treated as an app download; the GDT SDK reports
     * this for each ad.
     */
    public boolean isAppAd() {
        return false;
    }

    /**
     * This stub fixes the level at "100" instead of taking the served ad's level as the GDT SDK
     * does.
     */
    public String getECPMLevel() {
        return "100";
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        if (container.isAttachedToWindow()) {
            expose();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposed();
        }
    }

    public void destroy() {
        listener = null;
    }
}
