/*
 * A process-wide pool of PuzzleAnimatorUpdateListener objects, built the same way as the animator
 * listener pool. `of` borrows a free entry or creates one, then sets its view and axis. `reset`
 * clears the view and frees the entry for reuse. New entries are appended, and once the list
 * passes 40 the oldest is dropped, even if it is still in use. `get`, `reset` and `create`
 * synchronize on the singleton.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class PuzzleAnimatorUpdateListenerCache {

    private PuzzleAnimatorUpdateListenerCache() {
    }

    @NonNull
    public static PuzzleAnimatorUpdateListener of(PuzzleView puzzleView, boolean isX) {
        // `get` may return a recycled listener still holding an old axis, so isX and the view are
        // set again here.
        PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener = PuzzleAnimatorUpdateListenerCache.getInstance().get(puzzleView, isX);
        puzzleAnimatorUpdateListener.setUsing(true);
        puzzleAnimatorUpdateListener.setPuzzleView(puzzleView);
        puzzleAnimatorUpdateListener.setX(isX);
        return puzzleAnimatorUpdateListener;
    }

    private final ArrayList<PuzzleAnimatorUpdateListener> cache = new ArrayList<>(20);
    private static final int MAX_LENGTH = 40;

    private synchronized PuzzleAnimatorUpdateListener create(PuzzleView puzzleView, boolean isX) {
        PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener = new PuzzleAnimatorUpdateListener(puzzleView, isX);
        cache.add(puzzleAnimatorUpdateListener);
        // On the 41st entry, index 0 is removed without a reset and is no longer reachable for
        // reuse.
        if (cache.size() > MAX_LENGTH) {
            cache.remove(0);
        }
        return puzzleAnimatorUpdateListener;
    }

    /**
     * Only the in-use flag and the view are cleared. isX keeps its old value until `of` sets it.
     */
    public synchronized PuzzleAnimatorUpdateListener reset(PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener) {
        puzzleAnimatorUpdateListener.setUsing(false);
        puzzleAnimatorUpdateListener.setPuzzleView(null);
        return puzzleAnimatorUpdateListener;
    }

    @NonNull
    public synchronized PuzzleAnimatorUpdateListener get(PuzzleView puzzleView, boolean isX) {
        if (cache.isEmpty()) {
            PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener = create(puzzleView, isX);
            puzzleAnimatorUpdateListener.setUsing(true);
            return puzzleAnimatorUpdateListener;
        }
        PuzzleAnimatorUpdateListener puzzleAnimatorUpdateListener = null;
        // Takes the first free entry in list order. When none is free, the null check below falls
        // back to creating one.
        for (PuzzleAnimatorUpdateListener animatorListener : cache) {
            if (!animatorListener.isUsing()) {
                puzzleAnimatorUpdateListener = animatorListener;
                puzzleAnimatorUpdateListener.setUsing(true);
                break;
            }
        }
        if (puzzleAnimatorUpdateListener == null) {
            puzzleAnimatorUpdateListener = create(puzzleView, isX);
            puzzleAnimatorUpdateListener.setUsing(true);
            return puzzleAnimatorUpdateListener;
        }
        return puzzleAnimatorUpdateListener;
    }

    private static volatile PuzzleAnimatorUpdateListenerCache instance;


    /**
     * Double-checked locking on a volatile field, so only one instance is built even under
     * concurrent first calls.
     */
    public static PuzzleAnimatorUpdateListenerCache getInstance() {
        if (instance == null) {
            synchronized (PuzzleAnimatorUpdateListenerCache.class) {
                if (instance == null) {
                    instance = new PuzzleAnimatorUpdateListenerCache();
                }
            }
        }
        return instance;
    }
}
