package com.game.idiomhero.util;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays a Lottie animation from an asset folder; see LottieUtil.
 */
public class LottieHelper {

    public static void playAnimation(LottieAnimationView view, String assetPath, boolean loop) {
        // Same as LottieUtil, including doing nothing for a missing folder.
        LottieUtil.playAnimation(view, assetPath, loop);
    }
}
