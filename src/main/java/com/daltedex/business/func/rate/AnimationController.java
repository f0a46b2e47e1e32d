package com.daltedex.business.func.rate;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Starts view animations of the rate dialog after a delay: fade in/out, or any given animation.
 */
public class AnimationController {
    /**
     * Main-looper handler: the posted runnables touch views, so they run on the UI thread
     * whichever thread calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Animation fadeIn(View view, int durationMs, int delayMs) {
        Animation animation = new AlphaAnimation(0f, 1f);
        // The animation is returned so a caller can add a listener or cancel it; it starts only
        // after the delay.
        baseIn(view, animation, durationMs, delayMs);
        return animation;
    }

    public Animation fadeOut(View view, int durationMs, int delayMs) {
        Animation animation = new AlphaAnimation(1f, 0f);
        baseOut(view, animation, durationMs, delayMs);
        return animation;
    }

    /** Shows the view and runs the animation on it after the delay. */
    public void baseIn(final View view, final Animation animation, int durationMs, int delayMs) {
        animation.setDuration(durationMs);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Made visible first, so a view that was GONE or INVISIBLE actually shows the
                // fade.
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            }
        }, delayMs);
    }

    /** Runs the animation on the view after the delay; the view stays visible. */
    public void baseOut(final View view, final Animation animation, int durationMs, int delayMs) {
        animation.setDuration(durationMs);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without fillAfter, the view returns to its old look when the animation ends,
                // unless the caller hides it.
                view.startAnimation(animation);
            }
        }, delayMs);
    }
}
