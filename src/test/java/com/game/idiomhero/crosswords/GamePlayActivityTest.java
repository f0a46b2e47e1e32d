package com.game.idiomhero.crosswords;

import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.tapGameCard;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.idiomhero.crosswords.dialog.FailDialog;
import com.game.idiomhero.crosswords.dialog.PassRewardDialog;
import com.game.idiomhero.crosswords.dialog.StartDialog;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.model.LevelConfig;
import com.game.idiomhero.util.SignDateUtil;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The idiom level screen as the home tab's idiom card opens it: pass and the next level, the clock
 * (pause, time up, retry), the hint button and the combo.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    @Before
    public void consent() throws Exception {
        LocalServer.start();
        // The game is played after the launcher's privacy consent, which sets up the business SDK.
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<GamePlayActivity> open(int level) {
        // setup() takes the activity through create, start and resume, so the start dialog is
        // already queued.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class);
        intent.putExtra("EXTRA_LEVEL", level);
        intent.putExtra("EXTRA_DATA", new GameRewardBean(350, false, false, 0));
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
    }

    /** The dialog on top, which must be of the given type. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Idling first lets dialogs posted to the main looper show before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when another dialog is on top or the dialog was dismissed.
        assertTrue(type.getSimpleName() + " shows", type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    /** Puts ch into the cell (row, col): a tap on the cell, then on a free candidate ch. */
    private static void put(GamePlayActivity activity, int row, int col, char ch) {
        ((WordMapGridLayout) activity.findViewById(R.id.game_land)).getCell(row, col).performClick();
        // Used candidates are disabled, so the first free ch is taken. Without one the tap does
        // nothing here, unlike GameTimerTest, which throws.
        GridView answers = activity.findViewById(R.id.answer_grid);
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            if (answers.getAdapter().isEnabled(i) && (Character) answers.getAdapter().getItem(i) == ch) {
                answers.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** Fills the empty cells of the level's idiom k with its characters. */
    private static void solve(GamePlayActivity activity, int k) {
        // Only empty cells are filled: crossing idioms share cells that an earlier idiom has
        // already filled.
        LevelConfig.Idiom idiom = activity.gameTimer.getLevelConfig().idioms.get(k);
        for (int i = 0; i < idiom.word.length(); i++) {
            if (cellText(activity, idiom.rowAt(i), idiom.colAt(i)).isEmpty()) {
                put(activity, idiom.rowAt(i), idiom.colAt(i), idiom.word.charAt(i));
            }
        }
    }

    private static String cellText(GamePlayActivity activity, int row, int col) {
        return ((TextView) ((WordMapGridLayout) activity.findViewById(R.id.game_land)).getCell(row, col)).getText().toString();
    }

    private static String clock(GamePlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.level_name)).getText().toString();
    }

    /** The idiom card opens the player's next level; solving it shows the reward dialog, whose
     *  button reports the pass to the server and opens the level after it. */
    @Test
    public void theIdiomCardOpensTheLevelAndItsPassOpensTheNextLevel() throws Exception {
        TPDTabActivity home = startHomeTab().get();
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class,
                tapGameCard(home, "idiomhero")).setup();
        GamePlayActivity activity = controller.get();
        int level = 1; // the server's player has passed none yet
        assertEquals(level, activity.level);
        shown(StartDialog.class).findViewById(R.id.start_go).performClick();

        for (int k = 0; k < activity.gameTimer.getLevelConfig().idioms.size(); k++) {
            solve(activity, k);
        }
        shown(PassRewardDialog.class).findViewById(R.id.pass_next).performClick();
        // The pass leads either straight to the next level or first to the lucky red packet.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.getSupportFragmentManager().findFragmentByTag("LuckyCoinDialog") != null);
        DialogFragment lucky = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LuckyCoinDialog");
        if (lucky != null) { // before every third level the lucky red packet comes first; closing it goes on
            lucky.getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.iv_close).performClick();
        }
        // This takes the intent off the queue; the peek above left it in place.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(level + 1, next.getIntExtra("EXTRA_LEVEL", 0));
        // The same activity instance gets the intent, so the level must come from the new intent.
        controller.newIntent(next);
        assertEquals(level + 1, activity.level);
        assertNotNull(shown(StartDialog.class));
    }

    /** The pause dialog holds the clock and "continue" lets it run on; at 0 the level fails, and
     *  the fail dialog's retry opens the same level with a full clock. */
    @Test
    public void thePauseDialogHoldsTheClockAndRetryReopensAFailedLevel() throws Exception {
        ActivityController<GamePlayActivity> controller = open(2);
        GamePlayActivity activity = controller.get();
        shown(StartDialog.class).findViewById(R.id.start_go).performClick();
        String full = clock(activity);
        // The clock starts full at the level's first time limit.
        assertEquals(SignDateUtil.formatTime(activity.gameTimer.getLevelConfig().timeLimitSec1 * 1000L), full);

        activity.findViewById(R.id.setting_icon).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        // 10 s pass with the pause dialog open, and the clock must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(full, clock(activity));
        pause.findViewById(R.id.pause_continue).performClick();
        // 3 s after continue, the clock must have moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(full, clock(activity));

        // This ends the level only if level 2's limit is at most 153 s (3 + 150).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertEquals("00:00", clock(activity));
        shown(FailDialog.class).findViewById(R.id.fail_retry).performClick();
        // Retry asks for level 2 again, and the clock must be full again.
        Intent retry = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, retry.getIntExtra("EXTRA_LEVEL", 0));
        controller.newIntent(retry);
        shown(StartDialog.class);
        assertEquals(full, clock(activity));
    }

    /** With a hint left, the hint button fills the chosen cell and uses the hint. */
    @Test
    public void aHintFillsTheCellAndUsesTheHint() throws Exception {
        // Prop 1 is the hint whose count is read below.
        GamePropsCountHelper.getInstance().setPropCount(1, 1);
        GamePlayActivity activity = open(2).get();

        activity.findViewById(R.id.hint_prop).performClick();

        // With no cell tapped, the hint fills (0,3), the first empty cell of level 2.
        assertEquals("意", cellText(activity, 0, 3));
        assertEquals(0, GamePropsCountHelper.getInstance().getCount(1));
        // With no hint left, the count shows "+".
        assertEquals("+", ((TextView) activity.findViewById(R.id.hint_count)).getText().toString());
    }

    /** From level 11 a combo runs out with its 5 s bar; before level 11 it stays. */
    @Test
    public void onlyFromLevel11AComboTimesOut() throws Exception {
        GamePlayActivity level11 = open(11).get();
        solve(level11, 0);
        View combo = level11.findViewById(R.id.combo_container);
        assertEquals(View.VISIBLE, combo.getVisibility());
        // 5 s is the combo bar's length from level 11 on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, combo.getVisibility());

        GamePlayActivity level2 = open(2).get();
        solve(level2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Before level 11 the same 5 s leave the combo showing.
        assertEquals(View.VISIBLE, level2.findViewById(R.id.combo_container).getVisibility());
    }
}
