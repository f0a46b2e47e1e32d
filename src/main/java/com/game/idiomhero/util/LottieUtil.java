package com.game.idiomhero.util;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

/**
 * Plays a Lottie animation from an asset folder: "lottie_animations/name" holds data.json and,
 * when the animation has pictures, images/. A folder that is not shipped leaves the view as it is.
 */
public class LottieUtil {

    public static void playAnimation(LottieAnimationView view, String assetPath, boolean loop) {
        if (view == null) {
            return;
        }
        // Parses synchronously on the calling thread, so a large file blocks it.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(view.getContext(), assetPath + "/data.json");
        // A missing or unparsable data.json leaves the view untouched.
        if (result.getValue() == null) {
            return;
        }
        // Image folder is set before the composition is applied.
        view.setImageAssetsFolder(assetPath + "/images");
        view.setComposition(result.getValue());
        view.loop(loop);
        view.playAnimation();
    }

    public static void loadAnimation(LottieAnimationView view, String assetPath, boolean loop) {
        // Plays at once, exactly like playAnimation.
        playAnimation(view, assetPath, loop);
    }
}
