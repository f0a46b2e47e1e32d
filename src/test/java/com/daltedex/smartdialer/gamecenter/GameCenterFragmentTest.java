package com.daltedex.smartdialer.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterFragmentTest {

    @Test
    public void showsThePrizePagerAndTheGamesOfTheOlderTab() throws Exception {
        LocalServer.start();
        // the home tab has loaded the game list before this tab is shown
        final boolean[] loaded = {false};
        GameBodyManager.getInstance().fetchGameInfo(new GameBodyManager.IGameInfoFetchListener() {
            @Override
            public void onSuccessful(GameBodyInfo gameBodyInfo) {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
            }

            @Override
            public Context ctx() {
                return RuntimeEnvironment.getApplication();
            }
        });
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameCenterFragment()).commitNow();
        View root = activity.findViewById(R.id.prize_container);
        ViewPager prizes = null;
        for (int i = 0; i < 100 && (prizes == null || prizes.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            prizes = root.findViewById(R.id.viewpager);
        }
        // the coin cell and the prizes not yet exchanged, four to a page
        assertEquals(2, prizes.getAdapter().getCount());
        ViewPager games = activity.findViewById(R.id.view_pager);
        assertTrue(games.getAdapter().getCount() > 0);
    }
}
