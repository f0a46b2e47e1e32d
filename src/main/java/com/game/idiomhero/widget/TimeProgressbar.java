/*
 * Draws a dark rounded track and, over it, an amber bar whose width shrinks as progress rises.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The combo's time bar: full at progress 0 and empty at 100.
 */
public class TimeProgressbar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public TimeProgressbar(Context context) {
        this(context, null);
    }

    public TimeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#55000000"));
        barPaint.setColor(Color.parseColor("#FFB300"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both bars round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The bar shows the share left: at progress 30 on a 200 px view it is 200 * 70 / 100 = 140
        // px wide, and at 100 it has no width.
        rect.set(0, 0, getWidth() * (100 - progress) / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
