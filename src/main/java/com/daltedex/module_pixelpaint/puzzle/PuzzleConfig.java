package com.daltedex.module_pixelpaint.puzzle;

import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;

/**
 * Geometry of the board being played: which picture and level, pieces per side, the piece size
 * with its tabs and the tab overlap (picture pixels), and the scale from picture pixels to board
 * pixels.
 */
public class PuzzleConfig {
    /**
     * One shared instance; init() overwrites every field, so it always describes the board played
     * most recently.
     */
    private static final PuzzleConfig sInstance = new PuzzleConfig();

    private String mGameId;
    private int mLevel;
    private int mPieces;
    private int mSliceSize;
    private int mOverlap;
    /**
     * Defaults to 1 so that sizes scaled before init() stay unchanged; the game id is null and the
     * sizes 0 until then.
     */
    private float mScale = 1f;

    public static PuzzleConfig get() {
        return sInstance;
    }

    public void init(ImageModel model, float scale) {
        mGameId = model.realId;
        mLevel = model.level;
        mPieces = model.pieces();
        mSliceSize = model.singleWidth();
        mOverlap = model.overlap();
        mScale = scale;
    }

    public String getGameId() {
        return mGameId;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getPieces() {
        return mPieces;
    }

    public float getScale() {
        return mScale;
    }

    public int getSliceSize() {
        return mSliceSize;
    }

    public int getOverlap() {
        return mOverlap;
    }

    /** Distance between two neighbouring pieces' corners: the piece size without both tabs. */
    public int getStep() {
        // E.g. a slice of 120 with an overlap of 20 gives a step of 80.
        return mSliceSize - 2 * mOverlap;
    }
}
