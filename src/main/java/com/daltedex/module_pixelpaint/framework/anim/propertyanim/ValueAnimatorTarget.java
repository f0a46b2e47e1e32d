/*
 * Holds one ValueAnimator, fixed at construction and returned by getValueAnimator; nothing here
 * starts, pools or resets it.
 */
package com.daltedex.module_pixelpaint.framework.anim.propertyanim;

import android.animation.ValueAnimator;

/**
 * One ValueAnimator handed to a piece's animation listeners.
 */
public class ValueAnimatorTarget {
    private final ValueAnimator mValueAnimator;

    public ValueAnimatorTarget(ValueAnimator valueAnimator) {
        mValueAnimator = valueAnimator;
    }

    public ValueAnimator getValueAnimator() {
        return mValueAnimator;
    }
}
