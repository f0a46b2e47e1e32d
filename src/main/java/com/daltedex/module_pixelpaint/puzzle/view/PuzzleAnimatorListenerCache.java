/*
 * A process-wide pool of PuzzleAnimatorListener objects that are reused across animations. `of`
 * borrows a listener through `get` and overwrites all of its settings with the caller's values.
 * `reset` drops its references and marks it free, so a later `get` can hand it out again. When no
 * listener is free, the pool creates one, and it holds at most 40 entries by dropping the oldest.
 * `get`, `reset` and `create` are synchronized on the singleton.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.support.annotation.NonNull;

import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ValueAnimatorTarget;

import java.util.ArrayList;

public class PuzzleAnimatorListenerCache {

    private PuzzleAnimatorListenerCache() {
    }

    @NonNull
    public static PuzzleAnimatorListener of(PuzzleView puzzleView, boolean isX, boolean autoFit, boolean playFitAnim, ValueAnimatorTarget valueAnimatorTarget, PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener, PuzzleView.OnDragListener onDragListener) {
        // A reused listener still holds settings from its previous use. Each setter below
        // overwrites them, including isX, which `reset` leaves unchanged.
        PuzzleAnimatorListener puzzleAnimatorListener = PuzzleAnimatorListenerCache.getInstance().get(puzzleView, isX, autoFit, playFitAnim, valueAnimatorTarget, puzzleAnimatorUpdateListener, onDragListener);
        puzzleAnimatorListener.setUsing(true);
        puzzleAnimatorListener.setAutoFit(autoFit);
        puzzleAnimatorListener.setPlayFitAnim(playFitAnim);
        puzzleAnimatorListener.setPuzzleView(puzzleView);
        puzzleAnimatorListener.setX(isX);
        puzzleAnimatorListener.setValueAnimatorTarget(valueAnimatorTarget);
        puzzleAnimatorListener.setPuzzleAnimatorUpdateListener(puzzleAnimatorUpdateListener);
        puzzleAnimatorListener.setOnDragListener(onDragListener);
        return puzzleAnimatorListener;
    }

    /**
     * The list starts with capacity 20 and grows to at most MAX_LENGTH entries, both free and in
     * use.
     */
    private final ArrayList<PuzzleAnimatorListener> cache = new ArrayList<>(20);
    private static final int MAX_LENGTH = 40;

    private synchronized PuzzleAnimatorListener create(PuzzleView puzzleView, boolean isX, boolean autoFit, boolean playFitAnim, ValueAnimatorTarget valueAnimatorTarget, PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener, PuzzleView.OnDragListener onDragListener) {
        PuzzleAnimatorListener puzzleAnimatorListener = new PuzzleAnimatorListener(puzzleView, isX, autoFit, playFitAnim, valueAnimatorTarget, puzzleAnimatorUpdateListener, onDragListener);
        cache.add(puzzleAnimatorListener);
        // Adding the 41st entry evicts index 0 whether or not it is in use. The evicted listener
        // is not reset, and the pool can no longer hand it out.
        if (cache.size() > MAX_LENGTH) {
            cache.remove(0);
        }
        return puzzleAnimatorListener;
    }

    /**
     * Callers must call this when they are done with a listener. Otherwise it stays marked in use
     * and `get` skips it forever. The defaults it restores are autoFit false and playFitAnim true.
     */
    public synchronized PuzzleAnimatorListener reset(PuzzleAnimatorListener puzzleAnimatorListener) {
        puzzleAnimatorListener.setUsing(false);
        puzzleAnimatorListener.setPuzzleView(null);
        puzzleAnimatorListener.setAutoFit(false);
        puzzleAnimatorListener.setPlayFitAnim(true);
        puzzleAnimatorListener.setValueAnimatorTarget(null);
        puzzleAnimatorListener.setPuzzleAnimatorUpdateListener(null);
        puzzleAnimatorListener.setOnDragListener(null);
        return puzzleAnimatorListener;
    }

    @NonNull
    public synchronized PuzzleAnimatorListener get(PuzzleView puzzleView, boolean isX, boolean autoFit, boolean playFitAnim, ValueAnimatorTarget valueAnimatorTarget, PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener, PuzzleView.OnDragListener onDragListener) {
        // With an empty pool there is nothing to scan, so a new listener is created at once.
        if (cache.isEmpty()) {
            PuzzleAnimatorListener puzzleAnimatorListener = create(puzzleView, isX, autoFit, playFitAnim, valueAnimatorTarget, puzzleAnimatorUpdateListener, onDragListener);
            puzzleAnimatorListener.setUsing(true);
            return puzzleAnimatorListener;
        }
        PuzzleAnimatorListener puzzleAnimatorListener = null;
        // A linear scan that takes the first free listener in insertion order and marks it in use
        // inside the same lock.
        for (PuzzleAnimatorListener animatorListener : cache) {
            if (!animatorListener.isUsing()) {
                puzzleAnimatorListener = animatorListener;
                puzzleAnimatorListener.setUsing(true);
                break;
            }
        }
        // Every pooled listener is busy, so a new one is created and added to the pool.
        if (puzzleAnimatorListener == null) {
            puzzleAnimatorListener = create(puzzleView, isX, autoFit, playFitAnim, valueAnimatorTarget, puzzleAnimatorUpdateListener, onDragListener);
            puzzleAnimatorListener.setUsing(true);
            return puzzleAnimatorListener;
        }
        return puzzleAnimatorListener;
    }

    private static volatile PuzzleAnimatorListenerCache instance;


    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads without locking on every call.
     */
    public static PuzzleAnimatorListenerCache getInstance() {
        if (instance == null) {
            synchronized (PuzzleAnimatorListenerCache.class) {
                if (instance == null) {
                    instance = new PuzzleAnimatorListenerCache();
                }
            }
        }
        return instance;
    }
}
