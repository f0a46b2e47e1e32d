/*
 * Provides two no-op adapters: one for the property-animation Animator listener and one for the
 * view Animation listener. A caller subclasses one and overrides only the callbacks it needs;
 * every other callback stays empty and does nothing.
 */
package com.daltedex.dialer.base.ui;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Listener adapters with empty methods, so a listener overrides only what it needs.
 */
public class AnimationUtil {

    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * The older android.view.animation listener has no cancel callback, so this adapter has only
     * three methods.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
