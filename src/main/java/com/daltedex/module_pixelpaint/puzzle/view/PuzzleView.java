package com.daltedex.module_pixelpaint.puzzle.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ValueAnimatorTarget;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;

/**
 * One puzzle piece on the board (or a piece's image in the block list): the cut piece image of its
 * slice.
 */
public class PuzzleView extends AppCompatImageView {
    /**
     * Milliseconds; both axes use it, so their moves take the same time.
     */
    private static final long FIT_DURATION = 200;

    private PuzzleSlice mPuzzleSlice;

    /**
     * Told when a piece has finished moving into place.
     */
    public interface OnDragListener {
        void onFitEnd(PuzzleView puzzleView);
    }

    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPuzzleSlice(PuzzleSlice puzzleSlice) {
        mPuzzleSlice = puzzleSlice;
    }

    public PuzzleSlice getPuzzleSlice() {
        return mPuzzleSlice;
    }

    /**
     * Slides the piece to (x, y) in its parent; the listener hears once the move has ended and the
     * piece sits exactly there.
     */
    public void fitTo(float x, float y, OnDragListener listener) {
        // Only the X axis carries the listener, so onFitEnd is called once per fit, not once per
        // axis.
        animateAxis(true, getX(), x, listener);
        animateAxis(false, getY(), y, null);
    }

    private void animateAxis(boolean isX, float from, float to, OnDragListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(FIT_DURATION);
        // Wrapped so that the end listener can strip its listeners from this animator.
        ValueAnimatorTarget target = new ValueAnimatorTarget(animator);
        PuzzleAnimatorUpdateListener updateListener = PuzzleAnimatorUpdateListenerCache.of(this, isX);
        animator.addUpdateListener(updateListener);
        // autoFit is always on, so each axis snaps to its end value; playFitAnim is on only when
        // there is a listener to tell.
        animator.addListener(PuzzleAnimatorListenerCache.of(this, isX, true, listener != null, target,
                updateListener, listener));
        animator.start();
    }
}
