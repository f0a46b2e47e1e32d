package com.game.idiomhero.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Small attention animations: a pop for the combo number, a repeating bounce for badges and a
 * nudge for reward tips.
 */
public class ComboAnimUtil {

    /** Pops the view from 1.6x back to its size. */
    public static void play(View view) {
        // Both pivots at 0.5 of the view itself, so the pop grows evenly from the centre.
        ScaleAnimation animation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Pops the view every 2 s until the returned task is removed with view.removeCallbacks.
     */
    public static Runnable startAnim(final View view) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                play(view);
                // Reschedules itself, so only view.removeCallbacks with the returned task ends the
                // loop.
                view.postDelayed(this, 2000);
            }
        };
        // Posted rather than run directly, so the first pop waits for the view's message queue.
        view.post(task);
        return task;
    }

    /** Lets the tip bob up and down without end. */
    public static void startTipAnim(View view) {
        // Moves up 12 pixels; REVERSE brings each repeat back to rest instead of jumping.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -12);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
