/*
 * Adds gaps between grid cells and paints them in one colour. getItemOffsets uses the
 * GridLayoutManager's span lookup to decide whether a cell ends its row and whether it sits in the
 * last row, and reserves a right gap and a bottom gap to match. onDraw then asks getItemOffsets
 * again for each visible child and fills those reserved rectangles. With any other layout manager,
 * every item is treated as a one-span cell in a single column. Instances come only from the
 * Builder.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid RecyclerView, painted in one colour: horizontalSpan after
 * each cell of a row but the last, verticalSpan below each row (and below the last row only when
 * showLastLine).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Right gap in pixels, left out for the cell that closes a row.
     */
    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    /**
     * When false, the last row gets no bottom gap.
     */
    private final boolean mShowLastLine;
    private final Paint mPaint = new Paint();

    /**
     * Private, so the Builder is the only way to create one; color is an already resolved ARGB
     * value.
     */
    private GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        mHorizontalSpan = horizontalSpan;
        mVerticalSpan = verticalSpan;
        mShowLastLine = showLastLine;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Can be NO_POSITION (-1) for a view that is being removed; the span lookups below are
        // then skipped and the defaults hold.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Defaults for a non-grid manager: one column, so every item is in the last column and its
        // row index equals its position.
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int groupIndex = position;
        int lastGroup = count - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            if (position >= 0) {
                spanIndex = lookup.getSpanIndex(position, spanCount);
                spanSize = lookup.getSpanSize(position);
                groupIndex = lookup.getSpanGroupIndex(position, spanCount);
            }
            // Row index of the final item. Example: 7 one-span items with spanCount 3 fall into
            // groups 0,0,0,1,1,1,2, so lastGroup is 2. With no items it is 0, and every row counts
            // as last.
            lastGroup = count > 0 ? lookup.getSpanGroupIndex(count - 1, spanCount) : 0;
        }
        // A cell ends its row when its spans reach spanCount. Example: spanCount 3, spanIndex 1,
        // spanSize 2 gives 3, so there is no right gap. Full-width items are always in the last
        // column.
        boolean lastColumn = spanIndex + spanSize >= spanCount;
        boolean lastRow = groupIndex >= lastGroup;
        // Left and top stay 0, so gaps only ever appear to the right of and below a cell.
        outRect.set(0, 0, lastColumn ? 0 : mHorizontalSpan, lastRow && !mShowLastLine ? 0 : mVerticalSpan);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect offsets = new Rect();
            // Recomputes the offsets the same way layout did, so the painted areas match the
            // reserved space.
            getItemOffsets(offsets, child, parent, state);
            if (offsets.right > 0) {
                // Vertical strip to the right of the cell, stretched down by the bottom gap so it
                // meets the strip below and fills the corner.
                c.drawRect(child.getRight() + params.rightMargin, child.getTop(),
                        child.getRight() + params.rightMargin + offsets.right, child.getBottom() + offsets.bottom, mPaint);
            }
            if (offsets.bottom > 0) {
                // Horizontal strip below the cell, only as wide as the cell; the corner is already
                // covered by the vertical strip.
                c.drawRect(child.getLeft(), child.getBottom() + params.bottomMargin,
                        child.getRight(), child.getBottom() + params.bottomMargin + offsets.bottom, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHorizontalSpan;
        private int mVerticalSpan;
        private int mColor;
        /**
         * The last row gets a bottom gap by default; spans and colour start at 0, and colour 0
         * paints transparent.
         */
        private boolean mShowLastLine = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHorizontalSpan(int span) {
            mHorizontalSpan = span;
            return this;
        }

        public Builder setVerticalSpan(int span) {
            mVerticalSpan = span;
            return this;
        }

        /**
         * Resolves the colour resource through the context. Without this call, the paint colour
         * stays 0.
         */
        public Builder setColorResource(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            mShowLastLine = show;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontalSpan, mVerticalSpan, mColor, mShowLastLine);
        }
    }
}
