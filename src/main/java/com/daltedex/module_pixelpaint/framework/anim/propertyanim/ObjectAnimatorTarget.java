package com.daltedex.module_pixelpaint.framework.anim.propertyanim;

import android.animation.ObjectAnimator;

/**
 * One pooled ObjectAnimator and whether it is taken (see ObjectAnimatorCache).
 */
public class ObjectAnimatorTarget {
    private final ObjectAnimator mObjectAnimator;
    /**
     * Package-private: only ObjectAnimatorCache sets it, under its lock.
     */
    boolean using;

    ObjectAnimatorTarget(ObjectAnimator objectAnimator) {
        mObjectAnimator = objectAnimator;
    }

    public ObjectAnimator getObjectAnimator() {
        return mObjectAnimator;
    }
}
