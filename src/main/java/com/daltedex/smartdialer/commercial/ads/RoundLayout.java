/*
 * A FrameLayout that clips its children to a rounded rectangle, using either one corner radius
 * read from the RoundLayout styleable or a per-corner radii array. The clip path is built lazily
 * in dispatchDraw and then reused. setRadius, setRadii and size changes reset it, so the next draw
 * rebuilds it for the current bounds and corner values.
 */
package com.daltedex.smartdialer.commercial.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.game.matrix_crazygame.R;

public class RoundLayout extends FrameLayout {

    private float radius;
    private float[] radii;
    private Path path;
    private RectF bounds;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
            // Index 0 is the first attribute of the RoundLayout styleable. Without attrs the
            // radius stays 0, so no clipping happens until a setter is called.
            radius = ta.getDimensionPixelSize(0, 0);
            ta.recycle();
        }

        bounds = new RectF();
        path = new Path();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Clearing radii is required because dispatchDraw checks radii before radius and would
        // otherwise ignore the new value.
        this.radii = null;
        path.reset();
        postInvalidate();
    }

    /**
     * The array follows Path.addRoundRect: eight values, an x and a y radius for each corner.
     * Radius is zeroed so only the array applies.
     */
    public void setRadii(float[] radii) {
        radius = 0;
        this.radii = radii;
        path.reset();
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An empty path means it must be rebuilt. If neither radii nor a positive radius is set,
        // it stays empty, so this check repeats on every frame and no clip is applied.
        if (path.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());

            if (radii != null) {
                path.addRoundRect(bounds, radii, Path.Direction.CW);
            } else if (radius > 0) {
                path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            }
        }

        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }

        super.dispatchDraw(canvas);
    }
}
