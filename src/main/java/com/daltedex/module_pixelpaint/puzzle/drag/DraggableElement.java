/*
 * Wraps a drop-target view for DragDropHelper and caches its screen rectangle until reset(), so
 * repeated hit tests and area checks measure only once. Two elements are equal when they wrap the
 * same view object.
 */
package com.daltedex.module_pixelpaint.puzzle.drag;

import android.graphics.Rect;
import android.view.View;

/**
 * A drop target of DragDropHelper: the view, and its on-screen rectangle, measured again after
 * each reset().
 */
class DraggableElement {
    private final View mView;
    private final Rect mRect = new Rect();
    private boolean mMeasured;

    DraggableElement(View view) {
        mView = view;
    }

    /**
     * Area in pixels of the cached rectangle; for example, a 100 by 40 view gives 4000.
     */
    int getArea() {
        measure();
        return mRect.width() * mRect.height();
    }

    void reset() {
        mMeasured = false;
    }

    /**
     * Expects screen coordinates, like raw event coordinates; fractions are cut toward zero before
     * the test.
     */
    boolean contains(float x, float y) {
        measure();
        return mRect.contains((int) x, (int) y);
    }

    boolean onDragDropEvent(DragDropEvent event) {
        // The view must implement DroppableListener, or this cast throws.
        return ((DroppableListener) mView).onDragDropEvent(event);
    }

    private void measure() {
        if (mMeasured) {
            return;
        }
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // getLocationOnScreen gives the top-left corner, and adding width and height gives the far
        // edges.
        mRect.set(location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight());
        mMeasured = true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DraggableElement && ((DraggableElement) o).mView == mView;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mView);
    }
}
