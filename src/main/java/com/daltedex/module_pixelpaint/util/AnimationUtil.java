package com.daltedex.module_pixelpaint.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations shared by the reward dialogs.
 */
public class AnimationUtil {

    /**
     * Wiggles the view left and right once, e.g. to draw the eye to a tip.
     */
    public static void execShake(View view) {
        if (view == null) {
            return;
        }
        // Degrees around the view's pivot (its centre unless changed), ending at 0 so the view is
        // left upright; 600 ms for the whole wiggle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -10f, 10f, -10f, 10f, 0f);
        animator.setDuration(600);
        animator.start();
    }
}
