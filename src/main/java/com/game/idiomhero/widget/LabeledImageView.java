package com.game.idiomhero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An image button that also writes its content description across its middle, so a button drawn
 * from a plain shape still says what it does.
 */
public class LabeledImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context) {
        this(context, null);
    }

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 15 is in sp, so the label follows the system font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the label lands on top of it.
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label != null && label.length() > 0) {
            // Puts the middle of the glyphs on the view's middle. The ascent is negative and the
            // descent positive, so their half-sum is the baseline's offset from that middle. For a
            // 100 px view with ascent -14 and descent 4, the baseline is at 55.
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(label.toString(), getWidth() / 2f, y, paint);
        }
    }
}
