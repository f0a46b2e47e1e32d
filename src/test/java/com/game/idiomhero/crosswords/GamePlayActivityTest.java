package com.game.idiomhero.crosswords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hint button on level 2: with a hint left it fills the chosen cell and uses the hint; with
 * none it offers hints through the props dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    private GamePlayActivity open() throws Exception {
        return open(2);
    }

    private GamePlayActivity open(int level) throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class);
        intent.putExtra("EXTRA_LEVEL", level);
        intent.putExtra("EXTRA_DATA", new GameRewardBean(350, false, false, 0));
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aHintFillsTheCellAndUsesTheHint() throws Exception {
        GamePropsCountHelper.getInstance().setPropCount(1, 1);
        GamePlayActivity activity = open();

        activity.findViewById(R.id.hint_prop).performClick();

        WordMapGridLayout board = activity.findViewById(R.id.game_land);
        assertEquals("意", ((TextView) board.getCell(0, 3)).getText().toString());
        assertEquals(0, GamePropsCountHelper.getInstance().getCount(1));
        assertEquals("+", ((TextView) activity.findViewById(R.id.hint_count)).getText().toString());
    }

    @Test
    public void withoutHintsThePropsDialogOpens() throws Exception {
        GamePropsCountHelper.getInstance().setPropCount(1, 0);
        GamePlayActivity activity = open();

        activity.findViewById(R.id.hint_prop).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("propsDialog"));
    }

    /** Solves the level's first idiom: the cell (0, 3) takes the candidate ch. */
    private static View solveFirstIdiom(GamePlayActivity activity, char ch) {
        GridView answers = activity.findViewById(R.id.answer_grid);
        activity.gameTimer.onCellClick(0, 3);
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            if ((Character) answers.getAdapter().getItem(i) == ch) {
                activity.gameTimer.onCandidateClick(i);
                break;
            }
        }
        return activity.findViewById(R.id.combo_container);
    }

    /** From level 11 a combo runs out with its 5 s bar (Robolectric runs the bar to its end at
     *  once); before level 11 it stays. Level 11 starts with 日新月异 missing 异, level 2 with
     *  一心一意 missing 意. */
    @Test
    public void onlyFromLevel11AComboTimesOut() throws Exception {
        View combo = solveFirstIdiom(open(11), '异');
        assertEquals(View.VISIBLE, combo.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, combo.getVisibility());

        View combo2 = solveFirstIdiom(open(2), '意');
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, combo2.getVisibility());
    }
}
