/*
 * An ImageView that carries the PuzzleSlice it shows. PuzzleCover uses the slice's width, height
 * and scale for its layout size. Equality and hash codes depend only on that slice, not on the
 * image.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PuzzleCoverItemView extends AppCompatImageView {

    /**
     * Starts as an empty slice until setPuzzleSlice replaces it.
     */
    @NonNull
    PuzzleSlice puzzleSlice = new PuzzleSlice();


    public void setPuzzleSlice(PuzzleSlice puzzleSlice) {
        // The slice is stored before it is validated. After the exception, the invalid slice
        // remains in the field.
        this.puzzleSlice = puzzleSlice;
        if (puzzleSlice.width <= 0 || puzzleSlice.height <= 0) {
            throw new RuntimeException("PuzzleSlice must set width and height first.");
        }
    }

    public PuzzleCoverItemView(Context context) {
        super(context);
    }

    public PuzzleCoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleCoverItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PuzzleCoverItemView that = (PuzzleCoverItemView) o;
        // Two item views are equal whenever their slices are equal, even if they show different
        // images.
        return this.puzzleSlice.equals(that.puzzleSlice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.puzzleSlice);
    }

    public @NotNull
    PuzzleSlice getPuzzleSlice() {
        return puzzleSlice;
    }
}
