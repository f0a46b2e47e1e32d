/*
 * Sets the piece's X or Y, as the isX flag picks, to each value its float animator produces.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.animation.ValueAnimator;

/**
 * Moves a piece along one axis as its animator runs. Pooled by PuzzleAnimatorUpdateListenerCache.
 */
class PuzzleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private PuzzleView mPuzzleView;
    private boolean mIsX;
    private boolean mUsing;

    PuzzleAnimatorUpdateListener(PuzzleView puzzleView, boolean isX) {
        mPuzzleView = puzzleView;
        mIsX = isX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A listener with no view does nothing, so updates that arrive after the view is cleared
        // are ignored.
        if (mPuzzleView == null) {
            return;
        }
        float value = (float) animation.getAnimatedValue();
        if (mIsX) {
            mPuzzleView.setX(value);
        } else {
            mPuzzleView.setY(value);
        }
    }

    /**
     * Pool flag that the cache reads and sets.
     */
    void setUsing(boolean using) {
        mUsing = using;
    }

    boolean isUsing() {
        return mUsing;
    }

    void setPuzzleView(PuzzleView puzzleView) {
        mPuzzleView = puzzleView;
    }

    void setX(boolean isX) {
        mIsX = isX;
    }
}
