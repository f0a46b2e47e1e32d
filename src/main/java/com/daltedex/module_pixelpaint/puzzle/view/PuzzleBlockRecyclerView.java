/*
 * A RecyclerView of puzzle blocks that turns a touch gesture into a drag of one block. As its own
 * item touch listener, it intercepts a move whose vertical change is at least half its horizontal
 * change. It then picks the block under the original down point and starts a DragDropHelper drag
 * with that block's item id. Later moves update the drag shadow's position and scale, and up or
 * cancel finishes it. As a drop listener it tells the adapter when the drag starts, when it lands
 * on an accepted item and when it ends. mDragView and mDraggingPosition carry the drag state
 * between these calls.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.module_pixelpaint.puzzle.PuzzleBlockAdapter;
import com.daltedex.module_pixelpaint.puzzle.PuzzleConfig;
import com.daltedex.module_pixelpaint.puzzle.drag.DragDropEvent;
import com.daltedex.module_pixelpaint.puzzle.drag.DragDropHelper;
import com.daltedex.module_pixelpaint.puzzle.drag.DroppableListener;
import com.daltedex.module_pixelpaint.util.ContextUtil;

public class PuzzleBlockRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener, DroppableListener {

    /**
     * Non-null while a drag is running. startDrag returns early while it is set, so a gesture
     * starts at most one drag.
     */
    private View mDragView;
    private PuzzleBlockAdapter mAdapter;
    private DragDropHelper mDragDropHelper;
    /**
     * View-local coordinates of the previous intercepted event, used to compute per-move deltas.
     */
    private float mLastXIntercept;
    private float mLastYIntercept;
    /**
     * Raw screen coordinates of ACTION_DOWN. The dragged block is the one under this point, not
     * under the current finger position.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Scale applied to the drag shadow while the finger is outside this view. findDragView
     * recomputes it.
     */
    private float mScale = 1.0f;
    private int mDraggingPosition;

    public PuzzleBlockRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PuzzleBlockRecyclerView(Context context) {
        this(context, null);
    }

    public PuzzleBlockRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        addOnItemTouchListener(this);
        // mDragDropHelper stays null until this posted runnable runs.
        post(() -> mDragDropHelper = new DragDropHelper(ContextUtil.getActivityFromView(PuzzleBlockRecyclerView.this)));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a PuzzleBlockAdapter throws a ClassCastException here.
        mAdapter = (PuzzleBlockAdapter) adapter;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        boolean intercept = false;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = e.getRawX();
                mDownRawY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(x - mLastXIntercept);
                final float dy = Math.abs(y - mLastYIntercept);
                // Both deltas must be non-zero, so purely horizontal or purely vertical moves
                // never intercept. For example, dx 10 and dy 6 give 0.6 and start a drag, while dx
                // 10 and dy 4 give 0.4 and do not.
                if (dx > 0 && dy > 0 && dy / dx >= 0.5f) {
                    startDrag(e.getRawX(), e.getRawY());
                    intercept = true;
                }
                break;
            default:
                break;
        }

        // Updated on every event, including DOWN, so the first MOVE is measured against the down
        // point.
        mLastXIntercept = x;
        mLastYIntercept = y;

        return intercept;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        final float rawX = e.getRawX();
        final float rawY = e.getRawY();

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    // Outside the list the shadow takes the block's puzzle scale. Back inside the
                    // list it returns to 1.0.
                    if (!containsArea(this, rawX, rawY)) {
                        mDragDropHelper.updatePosition(rawX, rawY);
                        mDragDropHelper.updateScale(mScale);
                    } else {
                        mDragDropHelper.updatePosition(rawX, rawY);
                        mDragDropHelper.updateScale(1.0f);
                    }
                } else {
                    // startDrag is retried on each move while findDragView has found no draggable
                    // block.
                    startDrag(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragView != null) {
                    // Finishing clears the local state so the next gesture can start a new drag.
                    mDragDropHelper.onActionUp(rawX, rawY);
                    mDragView = null;
                    mDraggingPosition = -1;
                }
                break;
            default:
                break;
        }
    }

    private void startDrag(float rawX, float rawY) {
        if (mDragView != null) return;
        // findDragView also sets mDraggingPosition, which the item id lookup on the next line
        // relies on.
        mDragView = findDragView(mDownRawX, mDownRawY);
        if (mDragView != null) {
            mDragDropHelper.initScale(1.0f);
            mDragDropHelper.startDrag(mDragView, (int) getAdapter().getItemId(mDraggingPosition), rawX, rawY);
        }
    }

    @Nullable
    private View findDragView(float x, float y) {
        Rect globalVisibleRect = new Rect();
        this.getGlobalVisibleRect(globalVisibleRect);

        // findChildViewUnder takes coordinates relative to this view. The view's global visible
        // origin is subtracted from the raw screen point to get them.
        View childView = findChildViewUnder(x - globalVisibleRect.left, y - globalVisibleRect.top);
        if (childView == null) return null;

        mDraggingPosition = getChildAdapterPosition(childView);
        ViewHolder viewHolder = findViewHolderForAdapterPosition(mDraggingPosition);
        // Only NormalVH blocks can be dragged. mDraggingPosition has already been set even when
        // this returns null.
        if (!(viewHolder instanceof PuzzleBlockAdapter.NormalVH)) return null;

        childView = ((PuzzleBlockAdapter.NormalVH) viewHolder).getBlockView();
        // Example: with a config scale of 2.0, a slice size of 60 and a block width of 120, mScale
        // is 2.0 × 60 / 120 = 1.0.
        mScale = PuzzleConfig.get().getScale() * PuzzleConfig.get().getSliceSize() / childView.getWidth();
        return childView;
    }

    private boolean findDragTarget(RecyclerView rv, float x, float y) {
        Rect rect = new Rect();
        rv.getGlobalVisibleRect(rect);

        View v = rv.findChildViewUnder(x - rect.left, y - rect.top);
        if (v == null) return false;

        final int position = rv.getChildAdapterPosition(v);
        // The adapter decides whether the item at that position accepts the drop.
        return mAdapter.dragTargetPosition(position);
    }

    /**
     * Left empty, so a child's request to stop interception does not switch this listener off.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onDragDropEvent(DragDropEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // drag started
                mAdapter.startDrag(mDraggingPosition);
                break;
            case DragEvent.ACTION_DROP:
                // dropped
                boolean dragTarget = findDragTarget(this, event.getRawX(), event.getRawY());
                if (!dragTarget) {
                    // Returning false reports that the drop landed outside an accepted item, and
                    // dragDrop is not called.
                    return false;
                }
                mAdapter.dragDrop();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // drag ended
                mAdapter.endDrag();
                // Also cleared here so that a drag ending without an up event does not leave a
                // stale block for the next gesture.
                mDraggingPosition = -1;
                mDragView = null;
                break;
            default:
                break;
        }
        return true;
    }

    public boolean containsArea(View view, float x, float y) {
        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect);
        return globalVisibleRect.contains((int) x, (int) y);
    }
}
