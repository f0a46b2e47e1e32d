/*
 * Drives a thin horizontal page-load bar from raw WebView progress values. obtain creates the
 * inner ProgressBar view, appends it to the parent at full width and 2dp tall, and wraps it.
 * setProgress then animates the bar, over 80 ms, from the value it last showed up to each higher
 * target. Lower targets are ignored, so the bar only moves forward. When the shown value reaches
 * 100, the bar hides and the stored target resets to 0, so the next load starts from the
 * beginning.
 */
package com.daltedex.smartdialer.commercial.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

class ProgressAnimator
{

    private static final int PROGRESS_ANIM_DURATION = 80;
    private static final DecelerateInterpolator PROGRESS_ANIM_INTERPOLATOR = new DecelerateInterpolator();
    private ValueAnimator animator;
    /**
     * The latest target accepted by setProgress. A new call must exceed it to take effect, and it
     * resets to 0 when the bar shows 100.
     */
    private int progress;
    private ProgressAnimator.ProgressBar view;

    private ProgressAnimator(ProgressAnimator.ProgressBar view) {
        this.view = view;
        this.animator = new ValueAnimator();
    }

    public void setProgress(int progress) {
        // Example: with a target of 30, a call with 20 is ignored, while a call with 60 animates
        // toward 60.
        if(progress > this.progress) {
            if(this.animator.isRunning()) {
                this.animator.cancel();
            }

            // The new animation starts from the value last shown by the cancelled animator. When
            // the animator holds no Integer yet, the old target is used.
            int from = getProgress(this.animator, this.progress);
            // After a finished load, the animator still holds 100 while the target is back at 0,
            // so this cap makes the next page animate from 0 instead of 100.
            if(from > this.progress) {
                from = this.progress;
            }

            this.animator.setIntValues(from, progress);
            this.animator.setDuration(PROGRESS_ANIM_DURATION);
            this.animator.setInterpolator(PROGRESS_ANIM_INTERPOLATOR);
            // Replacing the listeners leaves exactly one update listener for each animation.
            this.animator.removeAllUpdateListeners();
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator ta) {
                    // The -1 default skips frames whose animated value is not an Integer.
                    int val = ProgressAnimator.getProgress(ta, -1);
                    if(val >= 0) {
                        ProgressAnimator.this.setVisualProgress(val);
                    }

                }
            });
            this.animator.start();
            // The target moves at once, and the shown value catches up through the update
            // listener.
            this.progress = progress;
        }

    }

    private void setVisualProgress(int progress) {
        this.view.setProgress(progress);
        // Reaching 100 hides the bar and clears the target. The next setProgress call then counts
        // as a fresh increase.
        if(progress < 100) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.progress = 0;
            this.view.setVisibility(View.INVISIBLE);
        }

    }

    private static int getProgress(ValueAnimator animator, int defValue) {
        Object val = animator.getAnimatedValue();
        return val instanceof Integer?((Integer)val).intValue():defValue;
    }

    public static ProgressAnimator obtain(ViewGroup parent, Drawable drawable) {
        float density = parent.getResources().getDisplayMetrics().density;
        ProgressAnimator.ProgressBar bar = new ProgressAnimator.ProgressBar(parent.getContext());
        if(drawable != null) {
            bar.setProgressDrawable(drawable);
        }

        // Appended as the parent's last child, at full width and 2dp tall.
        parent.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (int)(density * 2.0F));
        return new ProgressAnimator(bar);
    }

    private static class ProgressBar extends View {
        private Drawable drawable;
        private int min = 0;
        private int max = 100;
        private int progress;
        /**
         * Drawable levels run from 0 to 10000, so this is the fully shown level.
         */
        private static final int MAX_LEVEL = 10000;

        ProgressBar(Context context) {
            super(context);
            // colorAccent is looked up by name in the app's package and used only if it is found.
            int accentId = this.getResources().getIdentifier("colorAccent", "color", context.getPackageName());
            if(accentId > 0) {
                this.setProgressDrawable(new ColorDrawable(this.getResources().getColor(accentId)));
            }

        }

        public void setProgressDrawable(Drawable drawable) {
            if(drawable != null) {
                // Setting the inner drawable to the full level makes it draw completely. The
                // ClipDrawable wrapper then shows only a start-aligned horizontal slice, sized by
                // its own level.
                drawable.setLevel(MAX_LEVEL);
                drawable = new ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL);
            }

            // A non-null argument is always wrapped in a new ClipDrawable, so it always replaces
            // the current drawable and triggers a redraw.
            if(this.drawable != drawable) {
                this.drawable = drawable;
                this.postInvalidate();
            }

        }

        public int getProgress() {
            return this.progress;
        }

        public void setProgress(int progress) {
            if(progress < this.min) {
                progress = this.min;
            } else if(progress > this.max) {
                progress = this.max;
            }

            if(this.progress != progress) {
                this.progress = progress;
                this.postInvalidate();
            }

        }

        protected void onDraw(Canvas canvas) {
            this.drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            // Maps progress into the 0 to 10000 level range. For example, progress 37 with min 0
            // and max 100 gives 3700, which shows 37% of the width.
            this.drawable.setLevel((this.progress - this.min) * MAX_LEVEL / (this.max - this.min));
            this.drawable.draw(canvas);
        }
    }
}
