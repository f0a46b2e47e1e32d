/*
 * Finishes one axis animation of a PuzzleView move and gives the pooled listeners back. When the
 * animation ends it may snap the view to the animator's final value, unhooks itself and all update
 * listeners from the animator, and returns the update listener and itself to their caches. Only
 * after that does it call onFitEnd, and only if playFitAnim was set. PuzzleView.fitTo sets
 * playFitAnim on the X axis alone, and only with a non-null listener, so onFitEnd fires at most
 * once per move.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ValueAnimatorTarget;

/**
 * Ends one axis of a piece's move: with autoFit the piece is put exactly on the end value, with
 * playFitAnim the drag listener hears that the piece is in place; then the animator lets go of its
 * listeners and both go back to their pools. Pooled by PuzzleAnimatorListenerCache.
 */
class PuzzleAnimatorListener implements Animator.AnimatorListener {
    private PuzzleView mPuzzleView;
    private boolean mIsX;
    private boolean mAutoFit;
    private boolean mPlayFitAnim;
    private ValueAnimatorTarget mValueAnimatorTarget;
    private PuzzleAnimatorUpdateListener mUpdateListener;
    private PuzzleView.OnDragListener mOnDragListener;
    /**
     * Pool flag that the cache reads and sets through isUsing and setUsing.
     */
    private boolean mUsing;

    PuzzleAnimatorListener(PuzzleView puzzleView, boolean isX, boolean autoFit, boolean playFitAnim,
                           ValueAnimatorTarget valueAnimatorTarget, PuzzleAnimatorUpdateListener updateListener,
                           PuzzleView.OnDragListener onDragListener) {
        mPuzzleView = puzzleView;
        mIsX = isX;
        mAutoFit = autoFit;
        mPlayFitAnim = playFitAnim;
        mValueAnimatorTarget = valueAnimatorTarget;
        mUpdateListener = updateListener;
        mOnDragListener = onDragListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PuzzleView puzzleView = mPuzzleView;
        if (puzzleView != null && mAutoFit && animation instanceof ValueAnimator) {
            // At the end the animated value is the last value of the float range, so the piece
            // lands exactly on its target.
            float end = (float) ((ValueAnimator) animation).getAnimatedValue();
            if (mIsX) {
                puzzleView.setX(end);
            } else {
                puzzleView.setY(end);
            }
        }
        // The view and listener are read into locals before this object goes back to its pool,
        // since the pool may reuse or change it before the callback runs.
        PuzzleView.OnDragListener onDragListener = mPlayFitAnim ? mOnDragListener : null;
        if (mValueAnimatorTarget != null) {
            // Removes every update listener of the animator, not just the pooled one, before that
            // one returns to its pool.
            mValueAnimatorTarget.getValueAnimator().removeAllUpdateListeners();
            mValueAnimatorTarget.getValueAnimator().removeListener(this);
        }
        if (mUpdateListener != null) {
            PuzzleAnimatorUpdateListenerCache.getInstance().reset(mUpdateListener);
        }
        PuzzleAnimatorListenerCache.getInstance().reset(this);
        // Runs last, so the callback sees the move finished and both listeners already released.
        if (onDragListener != null && puzzleView != null) {
            onDragListener.onFitEnd(puzzleView);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    void setUsing(boolean using) {
        mUsing = using;
    }

    boolean isUsing() {
        return mUsing;
    }

    void setAutoFit(boolean autoFit) {
        mAutoFit = autoFit;
    }

    void setPlayFitAnim(boolean playFitAnim) {
        mPlayFitAnim = playFitAnim;
    }

    void setPuzzleView(PuzzleView puzzleView) {
        mPuzzleView = puzzleView;
    }

    void setX(boolean isX) {
        mIsX = isX;
    }

    void setValueAnimatorTarget(ValueAnimatorTarget valueAnimatorTarget) {
        mValueAnimatorTarget = valueAnimatorTarget;
    }

    void setPuzzleAnimatorUpdateListener(PuzzleAnimatorUpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    void setOnDragListener(PuzzleView.OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }
}
