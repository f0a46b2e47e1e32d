package com.daltedex.module_pixelpaint.puzzle.drag;

/**
 * What happens during a drag, told to each drop target. Actions follow android.view.DragEvent's
 * numbers: 1 started, 2 location, 3 drop, 4 ended, 5 entered, 6 exited. Raw coordinates are screen
 * coordinates (only location and drop carry them).
 */
public class DragDropEvent {
    private final int mAction;
    private final float mRawX;
    private final float mRawY;

    /**
     * Immutable, and obtain() always builds a new instance.
     */
    private DragDropEvent(int action, float rawX, float rawY) {
        mAction = action;
        mRawX = rawX;
        mRawY = rawY;
    }

    /**
     * No position: raw coordinates read 0, so only location and drop events should be asked for
     * them.
     */
    public static DragDropEvent obtain(int action) {
        return new DragDropEvent(action, 0, 0);
    }

    public static DragDropEvent obtain(int action, float rawX, float rawY) {
        return new DragDropEvent(action, rawX, rawY);
    }

    public int getAction() {
        return mAction;
    }

    public float getRawX() {
        return mRawX;
    }

    public float getRawY() {
        return mRawY;
    }
}
