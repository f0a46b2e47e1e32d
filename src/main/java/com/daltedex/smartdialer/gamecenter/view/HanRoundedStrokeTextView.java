/*
 * Draws outlined text by keeping a second text view whose paint is set to stroke mode, and drawing
 * it on this view's canvas just before this view's own fill text. The outline view is kept in step
 * with this one: text is copied in onMeasure and setTextContent, and layout params, measure specs
 * and layout bounds are forwarded to it. Each constructor creates borderText before calling init,
 * which reads and configures it.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.module_pixelpaint.view.HanRoundedTextView;
import com.game.matrix_crazygame.R;

public class HanRoundedStrokeTextView extends HanRoundedTextView {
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

    public HanRoundedStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new HanRoundedTextView(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Index 1 is the outline color (default black_trans_80), index 2 the stroke width (default
     * 4dp) and index 0 whether to stroke at all. Text size and gravity are copied only here, so
     * later changes to them on this view do not reach the outline.
     */
    public void init(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.HanRoundedStrokeTextView);
        int color = typedArray.getColor(1,
                getResources().getColor(R.color.black_trans_80));

        float width = typedArray.getDimension(2, DimentionUtil.dp2px(4));
        isNeedStroke = typedArray.getBoolean(0, true);
        typedArray.recycle();

        if (isNeedStroke) {
            TextPaint tp = borderText.getPaint();
            tp.setStrokeWidth(width);
            tp.setColor(color);
            tp.setTextSize(getTextSize());
            tp.setStyle(Paint.Style.STROKE);
            tp.setFakeBoldText(true);
            borderText.setTextColor(color);
            borderText.setGravity(getGravity());
        }
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBorderColor(@ColorRes int color) {
        borderText.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (isNeedStroke) {
            borderText.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isNeedStroke) {
            CharSequence t = borderText.getText();
            // The text is copied only when it differs, so repeated measure passes do not reset the
            // outline's text and request extra redraws.
            if (t == null || !t.equals(getText())) {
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
            // The outline gets the same bounds as this view, so it matches the fill text's size
            // and text position.
            borderText.layout(left, top, right, bottom);
        }
    }

    /**
     * Passing false stops the outline from being measured, laid out and drawn; the outline keeps
     * its old text until stroking is turned back on here.
     */
    public void setTextContent(CharSequence text, boolean isNeedStroke) {
        this.isNeedStroke = isNeedStroke;
        setText(text);
        if (this.isNeedStroke) {
            borderText.setText(text);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isNeedStroke) {
            // The outline is drawn first so the fill text covers the inner half of the stroke,
            // which leaves a border around each glyph.
            borderText.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
