/*
 * Hands out pooled ObjectAnimators wrapped in ObjectAnimatorTarget, with the using flag as the
 * only bookkeeping. ofFloat obtains one and points it at a view, property and values; the caller
 * must pass it back to reset, or it stays taken. obtain and reset lock on the singleton.
 */
package com.daltedex.module_pixelpaint.framework.anim.propertyanim;

import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * Pool of ObjectAnimators: ofFloat() takes a free one (or makes one) and sets it up for the view and
 * property; reset() stops it and hands it back.
 */
public class ObjectAnimatorCache {
    /**
     * Past 40 pooled animators, obtain makes a fresh one that never joins the list, so its reset
     * just leaves it for garbage collection.
     */
    private static final int MAX_LENGTH = 40;
    private static volatile ObjectAnimatorCache instance;
    private final ArrayList<ObjectAnimatorTarget> cache = new ArrayList<>();

    private ObjectAnimatorCache() {
    }

    public static ObjectAnimatorCache getInstance() {
        if (instance == null) {
            synchronized (ObjectAnimatorCache.class) {
                if (instance == null) {
                    instance = new ObjectAnimatorCache();
                }
            }
        }
        return instance;
    }

    public static ObjectAnimatorTarget ofFloat(View view, String property, float... values) {
        ObjectAnimatorTarget target = getInstance().obtain();
        ObjectAnimator animator = target.getObjectAnimator();
        animator.setTarget(view);
        animator.setPropertyName(property);
        animator.setFloatValues(values);
        return target;
    }

    private synchronized ObjectAnimatorTarget obtain() {
        for (ObjectAnimatorTarget target : cache) {
            if (!target.using) {
                target.using = true;
                return target;
            }
        }
        ObjectAnimatorTarget target = new ObjectAnimatorTarget(new ObjectAnimator());
        target.using = true;
        if (cache.size() < MAX_LENGTH) {
            cache.add(target);
        }
        return target;
    }

    /** A null target is ignored. */
    public synchronized void reset(ObjectAnimatorTarget target) {
        if (target == null) {
            return;
        }
        ObjectAnimator animator = target.getObjectAnimator();
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // Clears the target so a returned animator no longer holds the view; repeat count and
        // start delay go back to zero for the next user.
        animator.setTarget(null);
        animator.setRepeatCount(0);
        animator.setStartDelay(0);
        target.using = false;
    }
}
