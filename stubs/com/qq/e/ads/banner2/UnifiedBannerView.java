/*
 * Part of the Tencent GDT ad SDK stand-in: a banner view; loadAD() fills it with a solid strip and
 * a line of text on the main thread, or reports "no ad"; being attached reports the exposure.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean loaded;

    /**
     * Loading answers on the main thread from a local check of the position id and never makes a
     * network request, while the GDT SDK fetches the banner from its server.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = StandIn.checkPosition(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("GDT stand-in banner");
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(16, 24, 16, 24);
            setBackgroundColor(Color.rgb(18, 120, 72));
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
            loaded = true;
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
