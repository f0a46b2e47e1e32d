/*
 * Applies the shared typeface from TypefaceManager to every instance at construction and keeps the
 * default TextView look when none is available.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.daltedex.module_pixelpaint.util.TypefaceManager;

public class HanRoundedTextView extends AppCompatTextView {

    private Context mContext;

    public HanRoundedTextView(Context context) {
        this(context, null);
    }

    public HanRoundedTextView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr rather than a style attribute id.
        this(context, attrs, -1);
    }

    public HanRoundedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initTextView();
    }

    private void initTextView() {

        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
            // Font padding is dropped only together with the custom typeface.
            setIncludeFontPadding(false);
        }
    }
}
