/*
 * Draws text with an outline by keeping a second text view, borderText, whose paint strokes the
 * glyph edges, and drawing it beneath this view's own text. Each constructor creates borderText
 * before calling init, which styles its paint from XML attributes. onMeasure copies the current
 * text into borderText. Measure, layout and layout params are forwarded so both views share one
 * size and position. isNeedStroke turns the whole outline path off.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.util.DimentionUtil;

public class HanRoundedStrokeTextView extends HanRoundedTextView {
    /**
     * Never attached to a parent; it is only measured, laid out and drawn through this view.
     */
    private HanRoundedTextView borderText = null;

    private boolean isNeedStroke = true;

    public HanRoundedStrokeTextView(Context context) {
        super(context);
        borderText = new HanRoundedTextView(context);
        init(context, null);
    }

    public HanRoundedStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new HanRoundedTextView(context, attrs);
        init(context, attrs);

    }

    public HanRoundedStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new HanRoundedTextView(context, attrs, defStyle);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HanRoundedStrokeTextView);
        // The defaults are the black_trans_80 color and a 4 dp stroke width. The paint is changed
        // only when is_need_stroke is true, which is also its default.
        int strokeColor = ta.getColor(R.styleable.HanRoundedStrokeTextView_stroke_color, getResources().getColor(R.color.black_trans_80));
        float strokeWidth = ta.getDimension(R.styleable.HanRoundedStrokeTextView_stroke_width, DimentionUtil.dp2px(4));
        isNeedStroke = ta.getBoolean(R.styleable.HanRoundedStrokeTextView_is_need_stroke, true);
        ta.recycle();
        if (isNeedStroke) {
            TextPaint paint = borderText.getPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            // The text size is copied once here, so a later size change on this view does not
            // reach the outline.
            paint.setTextSize(getTextSize());
            paint.setStyle(Paint.Style.STROKE);
            paint.setFakeBoldText(true);
            // The text color is also set, because TextView applies it to its paint when drawing,
            // which makes it the actual outline color.
            borderText.setTextColor(strokeColor);
            borderText.setGravity(getGravity());
        }
    }

    public void setBorderColor(@ColorRes int resId){
        borderText.setTextColor(getResources().getColor(resId));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if(isNeedStroke){
            borderText.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isNeedStroke) {
            CharSequence charSequence = borderText.getText();
            // Text set through plain setText reaches borderText only here, just before both views
            // are measured.
            if (charSequence == null || !charSequence.equals(getText())) {
                borderText.setText(getText());
                postInvalidate();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isNeedStroke) {
            borderText.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isNeedStroke) {
            borderText.layout(left, top, right, bottom);
        }
    }

    public void setTextContent(CharSequence charSequence, boolean isNeedStroke) {
        this.isNeedStroke = isNeedStroke;
        setText(charSequence);
        if (this.isNeedStroke) {
            borderText.setText(charSequence);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the fill text covers its inner half, leaving only the
        // outer part of the stroke visible.
        if (isNeedStroke) {
            borderText.draw(canvas);
        }
        super.onDraw(canvas);
    }

}
