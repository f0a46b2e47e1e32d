package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One crossword level from assets/idiom/levels.json: the board size, the idioms laid on it
 * (across "h" or down "v" from row/col), the cells the player fills, and the time limit.
 */
public class LevelConfig {

    @SerializedName("level")
    public int level;

    @SerializedName("time")
    public int timeLimitSec1;

    @SerializedName("rows")
    public int rows;

    @SerializedName("cols")
    public int cols;

    @SerializedName("idioms")
    public List<Idiom> idioms;

    /** [row, col] of each cell left empty for the player. */
    @SerializedName("blanks")
    public List<int[]> blanks;

    /**
     * dir is compared case-sensitively to "h" and "v".
     */
    public static class Idiom {
        @SerializedName("word")
        public String word;
        @SerializedName("row")
        public int row;
        @SerializedName("col")
        public int col;
        @SerializedName("dir")
        public String dir;

        /**
         * Any dir other than "v" keeps the start row; row 2, dir "v", i 3 gives row 5.
         */
        public int rowAt(int i) {
            return "v".equals(dir) ? row + i : row;
        }

        /**
         * Any dir other than "h" keeps the start column, so an unknown dir stays on one cell.
         */
        public int colAt(int i) {
            return "h".equals(dir) ? col + i : col;
        }
    }

    public static class LevelList {
        @SerializedName("levels")
        public List<LevelConfig> levels;
    }
}
