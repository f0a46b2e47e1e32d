/*
 * Holds puzzle views in insertion order without duplicates, plus an optional int array named edge.
 */
package com.daltedex.module_pixelpaint.puzzle.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;

import java.util.LinkedHashSet;

public class SnapDrag {
    @NonNull
    public LinkedHashSet<PuzzleView> snapDrags;
    @Nullable
    public int[] edge;
}
