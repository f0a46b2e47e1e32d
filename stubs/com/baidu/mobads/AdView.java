/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads): not the SDK, a plain stand-in with the members
 * the mediation code calls. AdView keeps the app sid the SDK is set up with (ads are refused while
 * it is empty) and is the banner: a solid strip with a line of text, reporting ready, shown and
 * clicked.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private static String sAppSid;
    private final String placeId;
    private AdViewListener listener;
    private boolean loaded;

    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    /** Whether the SDK was given an app sid. */
    public static boolean hasAppSid() {
        return !TextUtils.isEmpty(sAppSid);
    }

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    private void load() {
        if (listener == null) {
            return;
        }
        if (!hasAppSid() || TextUtils.isEmpty(placeId)) {
            listener.onAdFailed("no app sid or place id");
            return;
        }
        TextView text = new TextView(getContext());
        text.setText("Baidu stand-in banner");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(16, 24, 16, 24);
        setBackgroundColor(Color.rgb(33, 82, 160));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> listener.onAdClick(new JSONObject()));
        loaded = true;
        listener.onAdReady(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onAdShow(new JSONObject());
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
