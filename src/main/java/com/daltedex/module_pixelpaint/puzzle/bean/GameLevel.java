/*
 * Holds one level's geometry, which Gson fills from the JSON keys named in the annotations. A
 * Parcel carries it as seven ints in a fixed order.
 */
package com.daltedex.module_pixelpaint.puzzle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Geometry of one puzzle level (assets/materials/game_level.json): pieces per side, the size of a
 * piece with its tabs, the whole picture, and the tab overlap, all in picture pixels.
 */
public class GameLevel implements Parcelable {
    @SerializedName("level")
    public int level;
    @SerializedName("pieces")
    public int pieces;
    @SerializedName("singleWidth")
    public int singleWidth;
    @SerializedName("singleHeight")
    public int singleHeight;
    @SerializedName("allWidth")
    public int allWidth;
    @SerializedName("allHeight")
    public int allHeight;
    @SerializedName("overlap")
    public int overlap;

    /**
     * Leaves every field at 0; Gson or the caller fills them afterwards.
     */
    public GameLevel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: level, pieces, singleWidth, singleHeight,
     * allWidth, allHeight, overlap. A new field must go at the same place in both methods.
     */
    protected GameLevel(Parcel in) {
        level = in.readInt();
        pieces = in.readInt();
        singleWidth = in.readInt();
        singleHeight = in.readInt();
        allWidth = in.readInt();
        allHeight = in.readInt();
        overlap = in.readInt();
    }

    public static final Creator<GameLevel> CREATOR = new Creator<GameLevel>() {
        @Override
        public GameLevel createFromParcel(Parcel in) {
            return new GameLevel(in);
        }

        @Override
        public GameLevel[] newArray(int size) {
            return new GameLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(pieces);
        dest.writeInt(singleWidth);
        dest.writeInt(singleHeight);
        dest.writeInt(allWidth);
        dest.writeInt(allHeight);
        dest.writeInt(overlap);
    }
}
