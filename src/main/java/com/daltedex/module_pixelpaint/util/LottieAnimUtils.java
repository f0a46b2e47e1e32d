/*
 * Loads a Lottie composition synchronously on the calling thread and starts it on the given view.
 */
package com.daltedex.module_pixelpaint.util;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

/**
 * Plays a Lottie animation from the asset folder "lottie_animations/NAME" (data.json, images/).
 * An animation that is not shipped leaves the view as it is.
 */
public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView view, String name, boolean loop) {
        startLottieAnim(view, name, loop, null);
    }

    public static void startLottieAnim(LottieAnimationView view, String name, boolean loop, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        String folder = "lottie_animations/" + name;
        // The name "coin" reads "lottie_animations/coin/data.json"; a missing or bad file leaves a
        // result with no value, and the method returns with the view untouched.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(view.getContext(), folder + "/data.json");
        if (result.getValue() == null) {
            return;
        }
        view.setImageAssetsFolder(folder + "/images");
        view.setComposition(result.getValue());
        view.loop(loop);
        // A given listener replaces every listener attached before it; with none given, earlier
        // listeners stay on the view and fire for this run too.
        if (listener != null) {
            view.removeAllAnimatorListeners();
            view.addAnimatorListener(listener);
        }
        view.playAnimation();
    }
}
