/*
 * Runs one crossword level. loadLevel reads the level list from assets and builds the board arrays
 * and a shuffled candidate list; the view setters bind the grid and the candidate list to that
 * state. Taps then go through onCellClick, onCandidateClick and useHint, which change filled,
 * placedFrom and candidateUsed, check the idioms through the changed cell and redraw. The clock is
 * a Handler runnable that adds up play time across resume and pause and reports the time left. The
 * view setters and rule methods read arrays that only a successful loadLevel builds; finish and
 * release stop both input and clock.
 */
package com.game.idiomhero.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.idiomhero.model.LevelConfig;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One idiom crossword level: the board, the candidate characters, the rules and the clock.
 *
 * The player picks an empty cell and taps a candidate to put it there. When every cell of an idiom
 * is filled it is checked: a right idiom stays (its cells are locked) and raises the combo, a
 * wrong one gives its characters back and ends the combo. All idioms right passes the level; the
 * clock counting down to 0 fails it. A hint puts the right character into the chosen cell.
 */
public class GameTimer {

    private static final String TAG = "GameTimer";
    private static final String LEVELS_ASSET = "idiom/levels.json";

    public interface TimerListener {
        void onTimerResume(boolean refreshReward);

        void onTimerPause();
    }

    private final Activity activity;
    private GameListener gameListener;
    private GameEventListener eventListener;
    private FragmentManager fragmentManager;
    private boolean isCoupon;
    private TimerListener timerListener;

    private LevelConfig config;
    private int level;
    /** The board: the right character of each cell, null where there is no cell. */
    private Character[][] answers;
    /** What each cell shows now, null while empty. */
    private Character[][] filled;
    /**
     * True for cells the player must fill; these start empty, and each one adds its answer to the
     * candidates.
     */
    private boolean[][] blank;
    /**
     * Locked cells ignore taps. Given cells start locked, and blank cells lock when hinted or when
     * an idiom through them is solved.
     */
    private boolean[][] locked;
    /** Candidate index placed in each blank cell, -1 when none. */
    private int[][] placedFrom;
    /**
     * One entry per blank cell, shuffled. candidateUsed runs parallel to it by index and is true
     * while that candidate sits in a cell.
     */
    private final List<Character> candidates = new ArrayList<>();
    private final List<Boolean> candidateUsed = new ArrayList<>();
    /**
     * One flag per idiom, in config order; all true passes the level.
     */
    private boolean[] solved;
    /**
     * The cell the next candidate goes to; both are -1 when no blank cell is empty.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    /**
     * Idioms solved since the last wrong idiom or combo timeout.
     */
    private int combo;

    private WordMapGridLayout wordMapLayout;
    private GridView answerGrid;
    private CandidateAdapter candidateAdapter;

    private Handler handler;
    /**
     * Sum of the earlier resume-to-pause spans; the running span since resumedAt is added when
     * read.
     */
    private long playedMillis;
    /**
     * uptimeMillis at the last resume, or -1 while paused; this doubles as the clock-running flag.
     */
    private long resumedAt = -1;
    /**
     * Set when the level is passed, failed or released; taps and resume are then ignored.
     */
    private boolean finished;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after a pause or finish returns here without posting again, so
            // one chain runs at most.
            if (handler == null || resumedAt < 0 || finished) {
                return;
            }
            long display = getDisplayTime();
            handler.obtainMessage(1, display).sendToTarget();
            if (display <= 0) {
                onTimeUp();
            } else {
                // Waits a full second, or only the time left when that is less, so the last tick
                // lands on 0. With 400 ms left, the next tick comes in 400 ms and fails the level.
                handler.postDelayed(this, Math.min(1000, display));
            }
        }
    };

    public GameTimer(Activity activity, GameListener listener) {
        this.activity = activity;
        this.gameListener = listener;
    }

    /** Reads the level from the asset file; levels past the last one start over from level 1. */
    public boolean loadLevel(int level) {
        this.level = level;
        List<LevelConfig> levels;
        try (Reader reader = new InputStreamReader(activity.getAssets().open(LEVELS_ASSET), StandardCharsets.UTF_8)) {
            levels = new Gson().fromJson(reader, LevelConfig.LevelList.class).levels;
        } catch (Exception e) {
            TLog.e(TAG, "load levels failed: " + e);
            config = new LevelConfig();
            return false;
        }
        // An empty list or a level below 1 leaves an empty config and no board, and the caller
        // sees false.
        if (levels == null || levels.isEmpty() || level < 1) {
            config = new LevelConfig();
            return false;
        }
        // Wraps around: with 30 levels in the file, level 31 uses index 30 % 30 = 0, the first
        // entry, and level 32 the second.
        config = levels.get((level - 1) % levels.size());
        buildBoard();
        return true;
    }

    private void buildBoard() {
        int rows = config.rows;
        int cols = config.cols;
        answers = new Character[rows][cols];
        filled = new Character[rows][cols];
        blank = new boolean[rows][cols];
        locked = new boolean[rows][cols];
        placedFrom = new int[rows][cols];
        // Writes each idiom's characters at its cells; where two idioms cross, the later idiom's
        // character stays.
        for (LevelConfig.Idiom idiom : config.idioms) {
            for (int i = 0; i < idiom.word.length(); i++) {
                answers[idiom.rowAt(i)][idiom.colAt(i)] = idiom.word.charAt(i);
            }
        }
        // Every board cell starts showing its answer and locked; the blanks loop below then
        // reopens and empties the cells to fill.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                filled[r][c] = answers[r][c];
                locked[r][c] = answers[r][c] != null;
                placedFrom[r][c] = -1;
            }
        }
        candidates.clear();
        candidateUsed.clear();
        for (int[] cell : config.blanks) {
            blank[cell[0]][cell[1]] = true;
            locked[cell[0]][cell[1]] = false;
            filled[cell[0]][cell[1]] = null;
            // The pool holds exactly the answers of the blank cells, so a full correct fill uses
            // each candidate once.
            candidates.add(answers[cell[0]][cell[1]]);
        }
        // Seeding with the level number gives the same order each time a level is loaded.
        Collections.shuffle(candidates, new Random(level));
        for (int i = 0; i < candidates.size(); i++) {
            candidateUsed.add(false);
        }
        solved = new boolean[config.idioms.size()];
        combo = 0;
        // Selects the first empty blank in config order.
        selectNextEmpty();
    }

    public LevelConfig getLevelConfig() {
        return config;
    }

    public int getMission() {
        return level;
    }

    // ---------------------------------------------------------------- views

    public void setWordMapLayout(WordMapGridLayout layout) {
        this.wordMapLayout = layout;
        layout.removeAllViews();
        layout.setGridSize(config.rows, config.cols);
        for (int r = 0; r < config.rows; r++) {
            for (int c = 0; c < config.cols; c++) {
                // Only board cells get views; null answers are gaps in the grid.
                if (answers[r][c] == null) {
                    continue;
                }
                TextView cell = new TextView(activity);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                cell.setTextColor(activity.getResources().getColor(R.color.game_text_dark));
                final int row = r;
                final int col = c;
                cell.setOnClickListener(v -> onCellClick(row, col));
                layout.addCell(cell, r, c);
            }
        }
        refreshBoard();
    }

    public void setAnswerGrid(GridView grid) {
        this.answerGrid = grid;
        candidateAdapter = new CandidateAdapter();
        grid.setAdapter(candidateAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCandidateClick(position));
    }

    public void setFragmentManager(FragmentManager fragmentManager, boolean isCoupon, TimerListener listener) {
        this.fragmentManager = fragmentManager;
        this.isCoupon = isCoupon;
        this.timerListener = listener;
    }

    public void setGameEventListener(GameEventListener listener) {
        this.eventListener = listener;
    }

    private void refreshBoard() {
        if (wordMapLayout != null) {
            for (int r = 0; r < config.rows; r++) {
                for (int c = 0; c < config.cols; c++) {
                    TextView cell = (TextView) wordMapLayout.getCell(r, c);
                    if (cell == null) {
                        continue;
                    }
                    cell.setText(filled[r][c] == null ? "" : String.valueOf(filled[r][c]));
                    int background;
                    // Background priority: given cell, then solved or hinted, then the selected
                    // cell, then a cell holding a candidate, then an empty blank.
                    if (!blank[r][c]) {
                        background = R.drawable.idiom_cell_given;
                    } else if (locked[r][c]) {
                        background = R.drawable.idiom_cell_solved;
                    } else if (r == selectedRow && c == selectedCol) {
                        background = R.drawable.idiom_cell_selected;
                    } else if (filled[r][c] != null) {
                        background = R.drawable.idiom_cell_filled;
                    } else {
                        background = R.drawable.idiom_cell_blank;
                    }
                    cell.setBackgroundResource(background);
                }
            }
        }
        if (candidateAdapter != null) {
            // Redraws the candidates so that used ones turn invisible and disabled.
            candidateAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- rules

    /** An empty cell becomes the chosen one; a filled one not yet locked gives its character back. */
    public void onCellClick(int row, int col) {
        // Given cells have blank false, and locked blanks cannot change, so taps on either do
        // nothing.
        if (finished || !blank[row][col] || locked[row][col]) {
            return;
        }
        // Tapping a filled, unlocked cell frees its candidate and selects the cell, so the player
        // can refill it.
        if (filled[row][col] != null) {
            takeBack(row, col);
        }
        selectedRow = row;
        selectedCol = col;
        refreshBoard();
    }

    /** Puts the candidate into the chosen cell and checks the idioms this completes. */
    public void onCandidateClick(int position) {
        // Drops positions out of range and candidates already placed; the adapter also disables
        // those items.
        if (finished || position < 0 || position >= candidates.size() || candidateUsed.get(position)) {
            return;
        }
        // If nothing is selected, or the selection was filled meanwhile, the first empty blank is
        // taken instead; with none left, the tap is dropped.
        if (selectedRow < 0 || filled[selectedRow][selectedCol] != null) {
            selectNextEmpty();
        }
        if (selectedRow < 0) {
            return;
        }
        int row = selectedRow;
        int col = selectedCol;
        filled[row][col] = candidates.get(position);
        placedFrom[row][col] = position;
        candidateUsed.set(position, true);
        // The next empty cell is chosen before the check; checkIdiomsAt selects again if it
        // empties the cells of a wrong idiom.
        selectNextEmpty();
        checkIdiomsAt(row, col);
        refreshBoard();
        checkPassed();
    }

    /** Fills the chosen (or first empty) cell with its right character and locks it. */
    public void useHint() {
        if (finished) {
            return;
        }
        if (selectedRow < 0 || filled[selectedRow][selectedCol] != null) {
            selectNextEmpty();
        }
        if (selectedRow < 0) {
            return;
        }
        int row = selectedRow;
        int col = selectedCol;
        char answer = answers[row][col];
        // Only the character is compared, so two candidates with the same character are
        // interchangeable here.
        int index = freeCandidate(answer);
        if (index < 0) {
            // The character sits in a wrong cell: it comes back from there first.
            for (int r = 0; r < config.rows && index < 0; r++) {
                for (int c = 0; c < config.cols; c++) {
                    if (blank[r][c] && !locked[r][c] && filled[r][c] != null && filled[r][c] == answer) {
                        takeBack(r, c);
                        index = freeCandidate(answer);
                        // The break leaves only the inner loop; the outer loop's index < 0 test
                        // then ends the scan.
                        break;
                    }
                }
            }
        }
        if (index < 0) {
            return;
        }
        filled[row][col] = answer;
        placedFrom[row][col] = index;
        candidateUsed.set(index, true);
        // Hinted cells lock at once, so a later wrong idiom through them leaves this character in
        // place.
        locked[row][col] = true;
        selectNextEmpty();
        checkIdiomsAt(row, col);
        refreshBoard();
        checkPassed();
    }

    /** The 5 s combo window closed: the streak starts again from 0. */
    public void onComboTimeout() {
        // Listeners hear only real changes; a timeout while combo is 0 sends nothing.
        if (combo != 0) {
            combo = 0;
            notifyCombo();
        }
    }

    /**
     * Returns the lowest-index unused candidate with this character, or -1 if there is none.
     */
    private int freeCandidate(char ch) {
        for (int i = 0; i < candidates.size(); i++) {
            if (!candidateUsed.get(i) && candidates.get(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Frees the candidate that filled the cell, then empties it; a cell with no recorded candidate
     * is only emptied.
     */
    private void takeBack(int row, int col) {
        int index = placedFrom[row][col];
        if (index >= 0) {
            candidateUsed.set(index, false);
        }
        placedFrom[row][col] = -1;
        filled[row][col] = null;
    }

    /**
     * Scans config.blanks in file order, not board order, and clears the selection when all are
     * filled.
     */
    private void selectNextEmpty() {
        selectedRow = -1;
        selectedCol = -1;
        for (int[] cell : config.blanks) {
            if (filled[cell[0]][cell[1]] == null) {
                selectedRow = cell[0];
                selectedCol = cell[1];
                return;
            }
        }
    }

    /**
     * Checks only unsolved idioms through the changed cell, and only once each of their cells
     * holds a character.
     */
    private void checkIdiomsAt(int row, int col) {
        for (int k = 0; k < config.idioms.size(); k++) {
            LevelConfig.Idiom idiom = config.idioms.get(k);
            if (solved[k] || !covers(idiom, row, col)) {
                continue;
            }
            StringBuilder word = new StringBuilder();
            boolean complete = true;
            for (int i = 0; i < idiom.word.length(); i++) {
                Character ch = filled[idiom.rowAt(i)][idiom.colAt(i)];
                if (ch == null) {
                    complete = false;
                    break;
                }
                word.append(ch);
            }
            if (!complete) {
                continue;
            }
            // Compares the filled characters with the idiom in order; a four-character idiom with
            // one swapped pair fails as a whole.
            if (idiom.word.contentEquals(word)) {
                solved[k] = true;
                for (int i = 0; i < idiom.word.length(); i++) {
                    locked[idiom.rowAt(i)][idiom.colAt(i)] = true;
                }
                combo++;
                notifyCombo();
                // The guide flag defaults to true and is cleared on the first solved idiom of
                // level 1, so hideGuide fires at most once while the flag stays false.
                if (level == 1 && PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true)) {
                    PrefUtil.setKey("KEY_SHOW_GUIDE_MSG", false);
                    if (eventListener != null) {
                        eventListener.hideGuide();
                    }
                }
            } else {
                // Empties only unlocked blank cells; given cells, hinted cells and cells of a
                // crossing solved idiom keep their characters.
                for (int i = 0; i < idiom.word.length(); i++) {
                    int r = idiom.rowAt(i);
                    int c = idiom.colAt(i);
                    if (blank[r][c] && !locked[r][c]) {
                        takeBack(r, c);
                    }
                }
                selectNextEmpty();
                if (combo != 0) {
                    combo = 0;
                    notifyCombo();
                }
            }
        }
    }

    private static boolean covers(LevelConfig.Idiom idiom, int row, int col) {
        for (int i = 0; i < idiom.word.length(); i++) {
            if (idiom.rowAt(i) == row && idiom.colAt(i) == col) {
                return true;
            }
        }
        return false;
    }

    private void notifyCombo() {
        if (eventListener != null) {
            eventListener.onComboChanged(combo);
        }
    }

    /**
     * A level with no idioms passes on the first check. finish runs before the listener, so clock
     * and input are already stopped when onGamePassed is called.
     */
    private void checkPassed() {
        for (boolean s : solved) {
            if (!s) {
                return;
            }
        }
        finish();
        if (gameListener != null) {
            gameListener.onGamePassed();
        }
    }

    /** Share of the level's idioms solved, 0 to 100. */
    public int getProgress() {
        if (solved == null || solved.length == 0) {
            return 0;
        }
        int count = 0;
        for (boolean s : solved) {
            if (s) {
                count++;
            }
        }
        // Integer share rounded down: 2 of 3 solved gives 200 / 3 = 66.
        return count * 100 / solved.length;
    }

    // ---------------------------------------------------------------- clock

    /** Starts the clock; ticks go to the handler as message 1 with the time left in ms. */
    public void resume(Handler handler) {
        // Ignored while running, finished or released, so a second resume cannot start a second
        // tick chain.
        if (released || finished || resumedAt >= 0) {
            return;
        }
        this.handler = handler;
        resumedAt = SystemClock.uptimeMillis();
        // The first tick runs at once and sends the current time left.
        handler.post(tick);
    }

    public void pause() {
        if (resumedAt >= 0) {
            // Adds the span just ended; resumed at 10,000 and paused at 13,500 adds 3,500 ms.
            playedMillis += SystemClock.uptimeMillis() - resumedAt;
            resumedAt = -1;
        }
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public long getPlayTime() {
        long running = resumedAt >= 0 ? SystemClock.uptimeMillis() - resumedAt : 0;
        return playedMillis + running;
    }

    /** The time left in ms. */
    public long getDisplayTime() {
        // Multiplies as a long and never drops below 0; a 60 s limit with 12,300 ms played leaves
        // 47,700 ms.
        return Math.max(0, config.timeLimitSec1 * 1000L - getPlayTime());
    }

    private void onTimeUp() {
        finish();
        if (gameListener != null) {
            gameListener.onGameFailed();
        }
    }

    private void finish() {
        // Pauses first, so play time freezes at the moment of pass or failure.
        pause();
        finished = true;
    }

    /**
     * Stops the clock for good and drops the listeners, so no pass, fail or combo event is sent
     * afterwards and resume is refused.
     */
    public void release() {
        pause();
        released = true;
        finished = true;
        gameListener = null;
        eventListener = null;
        timerListener = null;
        if (answerGrid != null) {
            answerGrid.setOnItemClickListener(null);
        }
    }

    /**
     * Shows candidates by index; used ones keep their slot but turn invisible and disabled, so
     * positions keep matching candidateUsed.
     */
    private class CandidateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return candidates.size();
        }

        @Override
        public Object getItem(int position) {
            return candidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when the grid offers one and inflates the item layout
            // otherwise.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) activity.getLayoutInflater().inflate(R.layout.idiom_item_candidate, parent, false);
            }
            view.setText(String.valueOf(candidates.get(position)));
            view.setVisibility(candidateUsed.get(position) ? View.INVISIBLE : View.VISIBLE);
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return !candidateUsed.get(position);
        }
    }
}
