/*
 * Drives GameTimer directly on level 2, without the game screen, and checks its crossword rules.
 * setUp builds a bare activity, loads the level, and then attaches a fresh board, answer grid and
 * listeners whose callbacks only record passes, fails and combos in this test's fields. put makes
 * a player's move: it selects a cell through the timer, then clicks the first enabled candidate
 * with the wanted character. The test checks that a wrong idiom is cleared without a combo and
 * that the right fills pass the level.
 */
package com.game.idiomhero.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.game.idiomhero.widget.WordMapGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The crossword rules on level 2 of the level file: 一心一意 across, 心花怒放 down; the player fills
 * 意 (0,3), 花 (1,1) and 放 (3,1). (Hints, the combo's timeout and the clock are tested on the
 * screen, in GamePlayActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class GameTimerTest {

    private GameTimer timer;
    private WordMapGridLayout board;
    private GridView grid;
    /**
     * Holds each combo value the timer reports, in order; the test reads only the last one.
     */
    private final List<Integer> combos = new ArrayList<>();
    private int passed;
    private int failed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        timer = new GameTimer(activity, new GameListener() {
            @Override
            public void onGamePassed() {
                passed++;
            }

            @Override
            public void onGameFailed() {
                failed++;
            }
        });
        // A false return fails setup here, before the board and grid are attached.
        assertTrue(timer.loadLevel(2));
        board = new WordMapGridLayout(activity);
        timer.setWordMapLayout(board);
        grid = new GridView(activity);
        timer.setAnswerGrid(grid);
        timer.setGameEventListener(new GameEventListener() {
            @Override
            public void onComboChanged(int combo) {
                combos.add(combo);
            }

            @Override
            public void hideGuide() {
            }
        });
    }

    private void put(int row, int col, char ch) {
        timer.onCellClick(row, col);
        // Disabled positions are skipped, and only the first enabled match is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().isEnabled(i) && (Character) grid.getAdapter().getItem(i) == ch) {
                timer.onCandidateClick(i);
                return;
            }
        }
        // With no enabled candidate showing ch the move cannot be made, so the test fails here
        // rather than skipping the move.
        throw new AssertionError("no free candidate " + ch);
    }

    private String cellText(int row, int col) {
        return ((TextView) board.getCell(row, col)).getText().toString();
    }

    @Test
    public void aWrongIdiomIsGivenBackAndRightOnesPassTheLevel() {
        put(0, 3, '花');
        // 花 is wrong at (0,3), so the cell is empty again and no combo is reported.
        assertEquals("", cellText(0, 3));
        assertTrue(combos.isEmpty());

        put(0, 3, '意');
        assertEquals("意", cellText(0, 3));
        put(1, 1, '花');
        put(3, 1, '放');
        // Once both idioms are complete, the last combo reported is 2, the level passes once and
        // progress reads 100.
        assertEquals(2, (int) combos.get(combos.size() - 1));
        assertEquals(1, passed);
        assertEquals(100, timer.getProgress());
    }
}
