/*
 * Fills a text view's glyphs with a top-to-bottom gradient by putting a shader on its own text
 * paint each time the view's size changes.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text filled with a vertical gradient from white to gold.
 */
public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs over the full view height h, from white at the top to gold at the
        // bottom, with CLAMP holding the end colours outside it; it is rebuilt on each size change
        // because its end point depends on h.
        getPaint().setShader(new LinearGradient(0, 0, 0, h, Color.WHITE, Color.parseColor("#FFD54F"), Shader.TileMode.CLAMP));
    }
}
