/*
 * Draws the text twice from the TextView's own Layout: first as a thick stroke in the border
 * colour, then as a gradient fill on top, so the outline shows only around the glyph edges. The
 * setters store colours and invalidate to redraw; by default the text is white with a transparent
 * outline.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Text with a coloured outline and a vertical two-colour fill.
 */
public class StrokeGradientColorFontTextView extends AppCompatTextView {

    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;
    private int borderColor = Color.TRANSPARENT;

    public StrokeGradientColorFontTextView(Context context) {
        super(context);
    }

    public StrokeGradientColorFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontTextColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout pass there is no Layout to draw, so the normal TextView drawing
        // is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        canvas.save();
        // The Layout draws from its own origin, so shifting by the padding puts the text where
        // TextView would place it.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        // The outline: a thick stroke in the border colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke scales with text size: 40 px text gets a 5 px stroke, half of it outside the
        // glyph edge.
        paint.setStrokeWidth(getTextSize() / 8);
        paint.setColor(borderColor);
        layout.draw(canvas);
        // The fill: the two colours from top to bottom.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // With a shader set, the paint colour adds only its alpha, so opaque white lets the
        // gradient draw at full strength instead of taking the border colour's alpha.
        paint.setColor(Color.WHITE);
        paint.setShader(new LinearGradient(0, 0, 0, layout.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        layout.draw(canvas);
        // The paint belongs to the TextView, so the shader is cleared after use so it does not
        // carry into later drawing.
        paint.setShader(null);
        canvas.restore();
    }
}
