package com.daltedex.module_pixelpaint.puzzle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One piece of a puzzle picture: its index in the grid (0-based, row by row), the picture it
 * belongs to, its size in picture pixels with the tab overlap, and the board scale it is shown at.
 */
public class PuzzleSlice implements Parcelable {
    /**
     * Grid position, 0-based row by row; PuzzleViewHelper loads file index + 1.
     */
    public int index;
    public String imageId;
    public float scale;
    public int width;
    public int height;
    public int overlap;

    public PuzzleSlice() {
    }

    /**
     * Same order as writeToParcel; readString gives back a null imageId when a null was written.
     */
    protected PuzzleSlice(Parcel in) {
        index = in.readInt();
        imageId = in.readString();
        scale = in.readFloat();
        width = in.readInt();
        height = in.readInt();
        overlap = in.readInt();
    }

    public static final Creator<PuzzleSlice> CREATOR = new Creator<PuzzleSlice>() {
        @Override
        public PuzzleSlice createFromParcel(Parcel in) {
            return new PuzzleSlice(in);
        }

        @Override
        public PuzzleSlice[] newArray(int size) {
            return new PuzzleSlice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(imageId);
        dest.writeFloat(scale);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(overlap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PuzzleSlice that = (PuzzleSlice) o;
        // Only the piece and its picture count: the same piece at another scale or size is equal.
        // hashCode must use the same two fields.
        return index == that.index && Objects.equals(imageId, that.imageId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, imageId);
    }
}
