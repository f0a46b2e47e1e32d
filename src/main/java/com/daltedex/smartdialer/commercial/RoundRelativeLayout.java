/*
 * A RelativeLayout that clips its children to a rounded rectangle and records where the latest
 * touch went down and up, exposing those points through IMotion. Drawing paints a white rounded
 * rectangle into an offscreen layer. It then draws the children into a second layer composited
 * with SRC_IN, so only pixels over that shape survive.
 */
package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.commercial.ads.IMotion;
import com.game.matrix_crazygame.R;

public class RoundRelativeLayout extends RelativeLayout implements IMotion {

    /**
     * Set only in onLayout, so it stays empty until the first layout pass.
     */
    private RectF bounds = new RectF();
    private float radius;
    private Paint maskPaint;
    private Paint zonePaint;
    private float downX, downY;
    private float upX, upY;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the children's pixels only where the layer below already has content, that
        // is, inside the rounded rectangle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zonePaint.setColor(Color.WHITE);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
            // Index 0 is the first attribute of the RoundRelativeLayout styleable. The radius
            // defaults to 0, giving square corners, and it also stays 0 when no attributes are
            // passed.
            radius = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
    }

    public void setRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
            // postInvalidate can be called from any thread; passing the same value skips the
            // redraw.
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Bounds follow the view's own size in local coordinates, starting at 0,0.
            bounds.set(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.saveLayer(bounds, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, zonePaint);

        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are relative to this view. The event is still passed on unchanged,
                // so recording never consumes a touch.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                upY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These values stay 0 until the first touch and keep the latest event's values afterwards.
     */
    @Override
    public float getDownX() {
        return downX;
    }

    @Override
    public float getDownY() {
        return downY;
    }

    @Override
    public float getUpX() {
        return upX;
    }

    @Override
    public float getUpY() {
        return upY;
    }
}
