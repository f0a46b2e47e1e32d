/*
 * Part of the Tencent GDT ad SDK stand-in: a splash that loads on the main thread and shows a
 * solid page with a skip button in the given container; it closes itself after three seconds.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean dismissed;

    /**
     * The fetchDelay argument is ignored in this stub, so loading never times out; the GDT SDK
     * uses it as the fetch timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            AdError error = StandIn.checkPosition(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            // The expiry is always half an hour after loading here, not the time the GDT SDK
            // receives with the ad.
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final FrameLayout page = new FrameLayout(container.getContext());
        page.setBackgroundColor(Color.rgb(18, 120, 72));
        TextView text = new TextView(container.getContext());
        text.setText("GDT stand-in splash");
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> listener.onADClicked());
        page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button skip = new Button(container.getContext());
        skip.setText("Skip");
        skip.setOnClickListener(v -> dismiss(container, page));
        page.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        page.postDelayed(() -> dismiss(container, page), SHOW_MILLIS);
    }

    private void dismiss(ViewGroup container, FrameLayout page) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        container.removeView(page);
        listener.onADDismissed();
    }
}
