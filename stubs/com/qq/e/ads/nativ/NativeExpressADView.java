/*
 * Part of the Tencent GDT ad SDK stand-in: an express ad view. render() draws its plain content (a
 * solid card with a line of text); being attached reports the exposure, a tap the click.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    /**
     * Always level "100" in this stub, while in the GDT SDK the bound data comes from the served
     * ad.
     */
    private final AdData boundData = new AdData("100");
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        if (listener == null) {
            return;
        }
        if (!rendered) {
            TextView text = new TextView(getContext());
            text.setText("GDT stand-in express ad");
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(16, 48, 16, 48);
            setBackgroundColor(Color.rgb(18, 120, 72));
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked(this);
                }
            });
            rendered = true;
        }
        listener.onRenderSuccess(this);
        if (isAttachedToWindow()) {
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) {
            expose();
        }
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
