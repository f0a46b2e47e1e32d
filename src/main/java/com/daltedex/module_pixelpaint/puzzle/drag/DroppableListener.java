package com.daltedex.module_pixelpaint.puzzle.drag;

/**
 * A view that takes part in a DragDropHelper drag. Returning false from a drop rejects it.
 */
public interface DroppableListener {
    /**
     * Called for each action listed in DragDropEvent.
     */
    boolean onDragDropEvent(DragDropEvent event);
}
