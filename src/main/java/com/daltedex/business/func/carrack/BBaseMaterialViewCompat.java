package com.daltedex.business.func.carrack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container an embedded ad is shown in: CarrackManager puts the bound ad view into it.
 */
public class BBaseMaterialViewCompat extends FrameLayout {
    /**
     * The constructors cover creation in code and XML inflation; the class adds nothing to
     * FrameLayout.
     */
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
