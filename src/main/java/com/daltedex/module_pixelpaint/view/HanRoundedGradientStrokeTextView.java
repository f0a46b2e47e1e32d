/*
 * Paints the text of an outlined view with a vertical linear gradient by setting a shader on its
 * text paint. Colors come from XML attributes in init, which the parent constructors call. The
 * default gradient is built in the first onMeasure because it needs the measured height. The
 * setFontTextColor overloads later replace that shader with a flat color or with a new two-color
 * gradient.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.daltedex.module_pixelpaint.R;

public class HanRoundedGradientStrokeTextView extends HanRoundedStrokeTextView {

    /**
     * Zero is the default when the attribute is missing, and it makes onMeasure build a two-color
     * gradient; any other value adds a middle stop.
     */
    private int centerColor;
    private int startColor;
    private int endColor;
    /**
     * Non-null once onMeasure has built the default gradient, so later measures keep it unchanged
     * even if the height changes.
     */
    LinearGradient mLinearGradient;

    public HanRoundedGradientStrokeTextView(Context context) {
        super(context);
    }

    public HanRoundedGradientStrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HanRoundedGradientStrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HanRoundedGradientStrokeTextView);
        startColor = ta.getColor(R.styleable.HanRoundedGradientStrokeTextView_start_color_1, Color.parseColor("#ffffff"));
        centerColor = ta.getColor(R.styleable.HanRoundedGradientStrokeTextView_center_color_1, 0);
        endColor = ta.getColor(R.styleable.HanRoundedGradientStrokeTextView_end_color_1, Color.parseColor("#ffffff"));
        ta.recycle();
    }

    public void setFontTextColor(int color) {
        // Clearing the shader lets the plain text color show, because while a shader is set the
        // gradient overrides it.
        getPaint().setShader(null);
        setTextColor(color);
        invalidate();
    }

    public void setFontTextColor(@ColorInt final int start, @ColorInt final int end) {

        // Posted so the measured height is known when the gradient is built; the gradient spans
        // from y 0 to that height, and CLAMP keeps the end colors beyond it.
        this.post(new Runnable() {
            @Override
            public void run() {
                LinearGradient mLinearGradient = new LinearGradient(
                        0,
                        0,
                        0,
                        getMeasuredHeight(),
                        start,
                        end,
                        Shader.TileMode.CLAMP);
                getPaint().setShader(mLinearGradient);
                invalidate();

            }
        });


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (centerColor == 0 && mLinearGradient == null) {
            mLinearGradient = new LinearGradient(
                    0,
                    0,
                    0, getMeasuredHeight(),
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
            );
            getPaint().setShader(mLinearGradient);

        } else if (mLinearGradient == null) {
            // With stops at 0.33, 0.6 and 1 and CLAMP, a view 90 px tall is solid start color down
            // to about 30 px, reaches the center color at 54 px and the end color at 90 px.
            mLinearGradient = new LinearGradient(
                    0,
                    0,
                    0,
                    getMeasuredHeight(),
                    new int[]{startColor, centerColor, endColor},
                    new float[]{0.33f, 0.6f, 1f},
                    Shader.TileMode.CLAMP
            );
            getPaint().setShader(mLinearGradient);
        }
    }
}
