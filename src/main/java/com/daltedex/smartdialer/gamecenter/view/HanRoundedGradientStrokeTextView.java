/*
 * Paints the fill text of a stroked text view with a vertical linear gradient. The gradient's
 * colors come from three XML attributes, and it is built on the first measure pass so it can use
 * the measured height. Callers can later replace it with a two-color gradient or a plain color.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.game.matrix_crazygame.R;

public class HanRoundedGradientStrokeTextView extends HanRoundedStrokeTextView {
    LinearGradient mLinearGradient;
    private int startColor, centerColor, endColor;

    public HanRoundedGradientStrokeTextView(Context context) {
        super(context);
    }

    public HanRoundedGradientStrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HanRoundedGradientStrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's constructors call this, so it runs before this class's constructor body; the
     * color fields have no initializers and keep what is set here. Indices 0 to 2 are positions in
     * the HanRoundedGradientStrokeTextView styleable, and with no attribute set the defaults are
     * white, 0 and white.
     */
    @Override
    public void init(Context context, AttributeSet attr) {
        super.init(context, attr);
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.HanRoundedGradientStrokeTextView);
        startColor = typedArray.getColor(2, Color.parseColor("#ffffff"));
        centerColor = typedArray.getColor(0, 0);
        endColor = typedArray.getColor(1, Color.parseColor("#ffffff"));
        typedArray.recycle();
    }

    public void setFontTextColor(int color) {
        getPaint().setShader(null);
        setTextColor(color);
        invalidate();
    }

    /**
     * The work is posted so the gradient spans the measured height once layout has run. It
     * replaces the paint's shader but leaves mLinearGradient as it was.
     */
    public void setFontTextColor(int start, int end) {
        post(new Runnable() {
            @Override
            public void run() {
                LinearGradient gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), start, end, Shader.TileMode.CLAMP);
                getPaint().setShader(gradient);
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The gradient is built only while mLinearGradient is null, so a later size change keeps
        // the first height. A center color of 0 selects two stops; any other value selects three
        // stops at 33%, 60% and 100%.
        if (centerColor == 0 && mLinearGradient == null) {
            mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            getPaint().setShader(mLinearGradient);
        } else if (mLinearGradient == null) {
            mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[]{startColor, centerColor, endColor}, new float[]{0.33f, 0.6f, 1}, Shader.TileMode.CLAMP);
            getPaint().setShader(mLinearGradient);
        }
    }
}
