/*
 * Each child carries its grid position in CellParams. onMeasure picks one square cell size from
 * the space available and measures every child exactly to it, and onLayout centres the rows x cols
 * block and places each child by its row and column. setGridSize should be called with the level's
 * dimensions, because both passes work from rows and cols. Two children at the same position are
 * both kept and drawn over each other, and getCell returns the one added first.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The crossword board: square cells on a rows x cols grid, as large as the space allows and
 * centred. Each child sits at the row and column it was added with.
 */
public class WordMapGridLayout extends ViewGroup {

    private int rows = 1;
    private int cols = 1;
    private int cellSize;

    public WordMapGridLayout(Context context) {
        super(context);
    }

    public WordMapGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int rows, int cols) {
        // Values below 1 become 1, which keeps the divisions in onMeasure from dividing by zero.
        this.rows = Math.max(1, rows);
        this.cols = Math.max(1, cols);
        requestLayout();
    }

    public void addCell(View cell, int row, int col) {
        addView(cell, new CellParams(row, col));
    }

    public View getCell(int row, int col) {
        // Scans all children in the order they were added and returns null when no cell sits at
        // that position.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams params = (CellParams) child.getLayoutParams();
            if (params.row == row && params.col == col) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int size = width / cols;
        // Height limits the cell only when the parent bounds it; inside a scroll parent
        // (UNSPECIFIED) the width alone decides. Example: 720 px wide, 900 px high, 9 cols and 12
        // rows give min(80, 75) = 75 px cells.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0) {
            size = Math.min(size, height / rows);
        }
        cellSize = Math.max(0, size);
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Without an exact height the view wraps the grid: rows times the cell size plus the
        // vertical padding.
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : cellSize * rows + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Spare space is split evenly on both sides: an inner width of 720 px with 9 cells of 75
        // px gives left = padding + (720 - 675) / 2 = padding + 22.
        int left = getPaddingLeft() + ((r - l - getPaddingLeft() - getPaddingRight()) - cellSize * cols) / 2;
        int top = getPaddingTop() + ((b - t - getPaddingTop() - getPaddingBottom()) - cellSize * rows) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams params = (CellParams) child.getLayoutParams();
            int x = left + params.col * cellSize;
            int y = top + params.row * cellSize;
            child.layout(x, y, x + cellSize, y + cellSize);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onLayout and getCell cast every child's params to CellParams, so cells should be added
        // through addCell.
        return p instanceof CellParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params is placed at row 0, column 0.
        return new CellParams(0, 0);
    }

    public static class CellParams extends ViewGroup.LayoutParams {
        public final int row;
        public final int col;

        public CellParams(int row, int col) {
            // The wrap sizes go unused, because onMeasure gives each cell an exact square size.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.row = row;
            this.col = col;
        }
    }
}
