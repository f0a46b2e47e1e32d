/*
 * A text view that draws a countdown ring around its text. start animates the level from 0 to 1000
 * over the given milliseconds through setLevel, and each change redraws a shrinking arc. When the
 * level reaches the maximum, the view performs a click, so its click listener serves as the
 * timer's end callback.
 */
package com.daltedex.smartdialer.commercial.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TimerView extends android.support.v7.widget.AppCompatTextView {

    private static final int MAX_LEVEL = 1000;
    private int level;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * 2dp in pixels, used both as the outer inset and as the ring's thickness.
     */
    private float offset = getResources().getDisplayMetrics().density * 2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(int duration) {
        // ObjectAnimator resolves the "level" property to setLevel by reflection.
        ObjectAnimator.ofInt(this, "level", 0, MAX_LEVEL).setDuration(duration).start();
    }

    /**
     * Kept because it is only reached reflectively, by name, from start.
     */
    @Keep
    public void setLevel(int level) {
        if (level < 0) {
            level = 0;
        } else if (level > MAX_LEVEL) {
            level = MAX_LEVEL;
        }

        // Only a real change redraws, so the click fires once, when the level first changes to
        // MAX_LEVEL, even if the final value is delivered again.
        if (this.level != level) {
            this.level = level;
            postInvalidate();

            if (level == MAX_LEVEL) {
                performClick();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        bounds.inset(offset, offset);
        // The offscreen layer confines the DST_OUT erase to the arc drawn here, leaving the view's
        // background untouched.
        final int layerId = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

        paint.setColor(0xff03a9f4);
        // Example: level 250 gives 90 degrees. The arc starts at 0 (three o'clock) and sweeps the
        // remaining 270 degrees. The -90 places the start at twelve o'clock when the level is 0.
        int degree = (level * 360 / MAX_LEVEL);
        canvas.drawArc(bounds, degree - 90, 360 - degree, true, paint);
        // A second inset shrinks the oval, so punching it out leaves a ring that is offset pixels
        // wide.
        bounds.inset(offset, offset);

        paint.setXfermode(xfermode);
        paint.setColor(0xffffffff);
        canvas.drawOval(bounds, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);

        // Drawn after the layer is restored, this half-transparent black disc fills the ring's
        // interior behind the text.
        paint.setColor(0x80000000);
        canvas.drawOval(bounds, paint);

        super.onDraw(canvas);
    }
}
