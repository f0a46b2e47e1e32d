/*
 * A ConstraintLayout that acts as a drop target for dragged puzzle blocks. On a drop it reports
 * the adapter's dragging value and the raw screen coordinates of the drop to the attach listener,
 * then clears the adapter's dragging position. Both the adapter and the listener must be set
 * before the drop, or the drop is ignored.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.DragEvent;

import com.daltedex.module_pixelpaint.puzzle.PuzzleBlockAdapter;
import com.daltedex.module_pixelpaint.puzzle.drag.DragDropEvent;
import com.daltedex.module_pixelpaint.puzzle.drag.DroppableListener;

public class DragViewContainer extends ConstraintLayout implements DroppableListener {
    private PuzzleBlockAdapter mAdapter;
    private OnAttachItemListener mOnAttachItemListener;

    public DragViewContainer(Context context) {
        this(context, null);
    }

    public DragViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockAdapter(PuzzleBlockAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnAttachItemListener(OnAttachItemListener onAttachItemListener) {
        mOnAttachItemListener = onAttachItemListener;
    }

    @Override
    public boolean onDragDropEvent(DragDropEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // drop: hand the dragged block to the listener and clear the dragging position
                if (mOnAttachItemListener != null && mAdapter != null) {
                    // The dragging value must be read before the position is reset on the next
                    // line, because the reset changes what the adapter reports.
                    mOnAttachItemListener.onAttachItem(mAdapter.getDraggingValue(), event.getRawX(), event.getRawY());
                    mAdapter.setDraggingPosition(-1);
                }
                break;
            default:
                break;
        }
        // Returns true for every action, including the ones it ignores.
        return true;
    }

    public interface OnAttachItemListener {
        void onAttachItem(int actionMagic, float rawX, float rawY);
    }
}
