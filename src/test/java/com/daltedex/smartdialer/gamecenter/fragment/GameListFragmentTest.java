package com.daltedex.smartdialer.gamecenter.fragment;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.datacenter.ModelManager;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.gamecenter.GameHolder;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.activity.FancyCardActivity;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.activity.CellLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

    private TPDTabActivity activity;
    private RecyclerView grid;

    /** The grid is the home tab's game list (InspireHomeFragment hosts it in R.id.prize_body). */
    @Before
    public void showGrid() throws Exception {
        // Every test starts from the home tab with the grid filled.
        activity = startHomeTab().get();
        grid = activity.findViewById(R.id.rv_game_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
    }

    /** The grid shows one card per game of game_list_config; a plugin game that is not on the
     *  device yet opens the loading screen. */
    @Test
    public void fillsTheGridFromGameListConfigAndSendsAMissingPluginToTheLoadingScreen() throws Exception {
        assertEquals(GameBodyManager.getInstance().getGameBodyCells().size(), grid.getAdapter().getItemCount());
        // The count of 5 is the number of games in game_list_config.
        assertEquals(5, grid.getAdapter().getItemCount());

        GameBodyCell plugin = null;
        for (GameBodyCell cell : GameBodyManager.getInstance().getGameBodyCells()) {
            if ("com.game.matrix_kaola".equals(cell.packageName)) {
                plugin = cell;
            }
        }
        assertNotNull(plugin);
        // Calls the click handler directly, since only where the cell leads is under test.
        GameCellUtil.onGameCellClicked(activity, plugin);
        // Started from the application context, so it is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CellLoadingActivity.class.getName(), started.getComponent().getClassName());
        GameBodyCell sent = (GameBodyCell) started.getBundleExtra("EXTRA_DATA").getSerializable("cell");
        assertEquals("com.game.matrix_kaola", sent.packageName);
    }

    /** A tap on the puzzle card opens the start card of a picture at that picture's next level, with
     *  the cash reward the card shows. */
    @Test
    public void tappingThePuzzleCardOpensTheStartCardAtThePicturesNextLevel() throws Exception {
        // The pictures and the level table must be ready before the tap, or the card can't pick a
        // level.
        ModelManager.getInstance().initData(); // the loading screen the app starts through does this
        // the pictures are stored and the level table is read in the background
        waitFor(() -> !DbImageModel.findAllSync().isEmpty() && GameHolder.getInstance().getGameLevel(1).level == 1);
        View card = tap("puzzle");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FancyCardActivity.class.getName(), started.getComponent().getClassName());
        ImageModel image = started.getParcelableExtra(FancyCardActivity.PARAM_DATA);
        // The start card opens at the picture's next level, so the level it carries equals
        // nextLevel().level.
        assertEquals(image.nextLevel().level, image.level);
        CupBean cup = started.getParcelableExtra("PARAM_CUP_BEAN");
        assertEquals(((TextView) card.findViewById(R.id.tv_reward_amount)).getText().toString(),
                RewardManager.formatCashShow(cup.amount));
    }

    /** Taps the grid's card of the given launch mode. */
    private View tap(String launchMode) throws Exception {
        resetClickGuards();
        // Plain ints act as MeasureSpecs of mode UNSPECIFIED. Layout is needed because
        // findViewHolderForAdapterPosition returns null for positions that have no view.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Adapter position i matches index i of getGameBodyCells, as the first test's count
            // check assumes.
            GameBodyCell cell = GameBodyManager.getInstance().getGameBodyCells().get(i);
            if (launchMode.equals(cell.launchMode)) {
                View card = grid.findViewHolderForAdapterPosition(i).itemView;
                card.findViewById(R.id.rl_root).performClick();
                return card;
            }
        }
        throw new AssertionError("no card " + launchMode);
    }
}
