/*
 * Draws one small round dot per page and highlights one of them. render rebuilds the dots, all in
 * the normal colour, so it must run before selectTab. selectTab recolours every existing dot and
 * marks only the matching child as selected. A position outside 0..count-1 leaves every dot
 * normal.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.utils.DimentionUtil;

/**
 * A row of page dots under the prize pager; the selected page's dot is filled.
 */
public class CircleTabView extends LinearLayout {
    /**
     * ARGB values; the normal dot is white with partial alpha.
     */
    private static final int COLOR_SELECTED = 0xFFFF6A3D;
    private static final int COLOR_NORMAL = 0x66FFFFFF;

    public CircleTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void render(int count) {
        removeAllViews();
        // The dot diameter is 6 dp in pixels, and each side margin is half of it, so neighbouring
        // dots sit one diameter apart.
        int size = DimentionUtil.dp2px(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            dot.setBackground(dot(COLOR_NORMAL));
            addView(dot, lp);
        }
    }

    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(dot(i == position ? COLOR_SELECTED : COLOR_NORMAL));
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Each call builds a new oval drawable, so no two dots share a background object.
     */
    private static GradientDrawable dot(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
