/*
 * Hosts an embedded ad's view. It adds nothing to BBaseMaterialViewCompat and passes through the
 * three standard View constructors, so it can be built in code or from layout XML.
 */
package com.daltedex.module_pixelpaint.commercial.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.business.func.carrack.BBaseMaterialViewCompat;

/**
 * The view an embedded ad is rendered into.
 */
public class AdContainer extends BBaseMaterialViewCompat {
    public AdContainer(Context context) {
        super(context);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
