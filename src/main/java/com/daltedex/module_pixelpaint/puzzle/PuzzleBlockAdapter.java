/*
 * Keeps the ordered list of piece indexes not yet placed and binds each one to a PuzzleView cell
 * built from PuzzleConfig's current geometry. A drag runs through startDrag, then
 * dragTargetPosition for the hovered cell, then dragDrop to move the piece there, and ends with
 * endDrag, which clears both positions and redraws. The dragging position decides which cell is
 * faded. Pieces leave the list by value through remove.
 */
package com.daltedex.module_pixelpaint.puzzle;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces still waiting under the board, by piece index. The item id is the piece index. While a
 * piece is dragged its cell shows faded; a drop on another cell of the list moves it there.
 */
public class PuzzleBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Alpha of the cell whose piece is being dragged; every other cell is drawn at 1.
     */
    private static final float DRAGGING_ALPHA = 0.3f;

    private final List<Integer> mPieces = new ArrayList<>();
    /**
     * Adapter position of the dragged piece, or NO_POSITION (-1); dragDrop moves it along with the
     * piece.
     */
    private int mDraggingPosition = RecyclerView.NO_POSITION;
    /**
     * Cell accepted by dragTargetPosition as the drop place, read by dragDrop.
     */
    private int mTargetPosition = RecyclerView.NO_POSITION;

    public PuzzleBlockAdapter() {
        // Item ids are piece indexes, so each index must appear at most once in the list.
        setHasStableIds(true);
    }

    public void setPieces(List<Integer> pieces) {
        mPieces.clear();
        mPieces.addAll(pieces);
        // Positions in the old list mean nothing in the new one, so a running drag loses its cell.
        mDraggingPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public List<Integer> getPieces() {
        // Returns a copy, so callers can't change the adapter's list without it being notified.
        return new ArrayList<>(mPieces);
    }

    /** Takes a piece out of the list (it went onto the board). */
    public void remove(int pieceIndex) {
        // indexOf finds the piece by value (the int is boxed), while remove(int) below removes by
        // position.
        int position = mPieces.indexOf(pieceIndex);
        if (position >= 0) {
            mPieces.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** The piece index being dragged, or -1. */
    public int getDraggingValue() {
        // Any position outside the list, NO_POSITION included, counts as no drag.
        if (mDraggingPosition < 0 || mDraggingPosition >= mPieces.size()) {
            return -1;
        }
        return mPieces.get(mDraggingPosition);
    }

    /**
     * Sets the position without a redraw, unlike startDrag.
     */
    public void setDraggingPosition(int position) {
        mDraggingPosition = position;
    }

    public void startDrag(int position) {
        mDraggingPosition = position;
        if (position >= 0 && position < mPieces.size()) {
            // Rebinds that cell so it is drawn faded.
            notifyItemChanged(position);
        }
    }

    /** Whether a drop over this position is taken: any other cell of the list. */
    public boolean dragTargetPosition(int position) {
        // Rejects the dragged cell itself, any cell outside the list, and any hover while no valid
        // drag runs; a rejection leaves the earlier target as it was.
        if (position < 0 || position >= mPieces.size() || position == mDraggingPosition
                || mDraggingPosition < 0 || mDraggingPosition >= mPieces.size()) {
            return false;
        }
        mTargetPosition = position;
        return true;
    }

    /** Moves the dragged piece to the accepted target cell. */
    public void dragDrop() {
        if (mDraggingPosition < 0 || mDraggingPosition >= mPieces.size()
                || mTargetPosition < 0 || mTargetPosition >= mPieces.size()) {
            return;
        }
        // Example: pieces [4, 7, 9], dragging 0, target 2; removing gives [7, 9], inserting at 2
        // gives [7, 9, 4].
        Integer piece = mPieces.remove(mDraggingPosition);
        mPieces.add(mTargetPosition, piece);
        notifyItemMoved(mDraggingPosition, mTargetPosition);
        // The dragged position follows the piece, so the faded cell stays on it while the drag
        // goes on.
        mDraggingPosition = mTargetPosition;
    }

    public void endDrag() {
        mDraggingPosition = RecyclerView.NO_POSITION;
        mTargetPosition = RecyclerView.NO_POSITION;
        // Full rebind so the faded cell goes back to alpha 1.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return mPieces.get(position);
    }

    @Override
    public int getItemCount() {
        return mPieces.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_item_block, parent, false);
        return new NormalVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NormalVH vh = (NormalVH) holder;
        // A new slice is built on each bind from PuzzleConfig as it is now, square at the slice
        // size.
        int index = mPieces.get(position);
        PuzzleSlice slice = new PuzzleSlice();
        slice.index = index;
        slice.imageId = PuzzleConfig.get().getGameId();
        slice.scale = PuzzleConfig.get().getScale();
        slice.width = PuzzleConfig.get().getSliceSize();
        slice.height = PuzzleConfig.get().getSliceSize();
        slice.overlap = PuzzleConfig.get().getOverlap();
        vh.blockView.setPuzzleSlice(slice);
        PuzzleViewHelper.showImage(vh.blockView, index);
        // Recycled holders must have their alpha set every time, or a faded cell could be reused
        // for another piece.
        vh.blockView.setAlpha(position == mDraggingPosition ? DRAGGING_ALPHA : 1f);
    }

    public static class NormalVH extends RecyclerView.ViewHolder {
        final PuzzleView blockView;

        NormalVH(View itemView) {
            super(itemView);
            blockView = itemView.findViewById(R.id.block_view);
        }

        public View getBlockView() {
            return blockView;
        }
    }
}
