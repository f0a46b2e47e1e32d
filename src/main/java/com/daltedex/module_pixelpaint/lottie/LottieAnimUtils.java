/*
 * Forwards both startLottieAnim overloads unchanged to util.LottieAnimUtils, so playback, looping
 * and the listener behave exactly as there.
 */
package com.daltedex.module_pixelpaint.lottie;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The same helper as util.LottieAnimUtils, under the name the loading dialog imports.
 */
public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView view, String name, boolean loop) {
        com.daltedex.module_pixelpaint.util.LottieAnimUtils.startLottieAnim(view, name, loop);
    }

    /**
     * The listener is passed through as given; this class keeps no state.
     */
    public static void startLottieAnim(LottieAnimationView view, String name, boolean loop, Animator.AnimatorListener listener) {
        com.daltedex.module_pixelpaint.util.LottieAnimUtils.startLottieAnim(view, name, loop, listener);
    }
}
