package com.daltedex.smartdialer.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.activity.CellLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

    /** The grid shows one card per game of game_list_config; a plugin game that is not on the
     *  device yet opens the loading screen. */
    @Test
    public void fillsTheGridFromGameListConfigAndSendsAMissingPluginToTheLoadingScreen() throws Exception {
        LocalServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameListFragment fragment = new GameListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.refresh();
        RecyclerView grid = fragment.getView().findViewById(R.id.rv_game_list);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GameBodyManager.getInstance().getGameBodyCells().size(), grid.getAdapter().getItemCount());
        assertEquals(5, grid.getAdapter().getItemCount());

        GameBodyCell plugin = null;
        for (GameBodyCell cell : GameBodyManager.getInstance().getGameBodyCells()) {
            if ("com.game.matrix_kaola".equals(cell.packageName)) {
                plugin = cell;
            }
        }
        assertNotNull(plugin);
        GameCellUtil.onGameCellClicked(activity, plugin);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CellLoadingActivity.class.getName(), started.getComponent().getClassName());
        GameBodyCell sent = (GameBodyCell) started.getBundleExtra("EXTRA_DATA").getSerializable("cell");
        assertEquals("com.game.matrix_kaola", sent.packageName);
    }
}
