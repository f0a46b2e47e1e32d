/*
 * Runs CellLoadingActivity end to end against the local server. It fetches the game list config,
 * picks the com.game.matrix_kaola cell, and hands it to the activity in a Bundle. It then pumps
 * the main looper until the activity starts another activity. Finally it checks that the started
 * component is the plugin's MainActivity, that RePlugin reports the plugin installed, and that the
 * loading screen is finishing.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.server.LocalServer;
import com.qihoo360.replugin.RePlugin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLoadingActivityTest {

    /** The loading screen downloads the missing plugin, installs it and starts the game's
     *  activity through the plugin host, then closes. */
    @Test
    public void downloadsInstallsAndLaunchesThePluginGame() throws Exception {
        // Points the app's hosts at the running local server, so the blocking config query below
        // and the activity's own download are answered by it.
        LocalServer.start();
        GameBodyCell cell = null;
        // toBlocking().first() waits for the first emission of the Rx call; the loop keeps the
        // last cell whose package matches, so a config without that package leaves cell null and
        // fails the assert below.
        for (GameBodyCell c : NetHandler.createService(GameCenterService.class)
                .queryGameListConfig(AccountUtil.getAuthToken(), "ez_param", "v2").toBlocking().first().result.gameList) {
            if ("com.game.matrix_kaola".equals(c.packageName)) {
                cell = c;
            }
        }
        assertNotNull(cell);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cell", cell);
        // The cell sits under "cell" inside a Bundle stored as "EXTRA_DATA", the same layout
        // GameCellUtil.onGameCellClicked sends in GameListFragmentTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CellLoadingActivity.class).putExtra("EXTRA_DATA", bundle);
        // setup() takes the activity through create, start and resume, which kicks off the
        // download before the wait loop begins.
        CellLoadingActivity activity = Robolectric.buildActivity(CellLoadingActivity.class, intent).setup().get();

        Intent game = null;
        // At most 100 rounds, each sleeping 50 ms of real time for background work and then
        // advancing the main looper by 100 ms; the loop stops at the first started intent, so it
        // gives up after about 5 s of real time.
        for (int i = 0; i < 100 && game == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns and gives null while nothing
            // has been started.
            game = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(game);
        assertEquals("com.game.matrix_kaola", game.getComponent().getPackageName());
        assertEquals("com.game.matrix_kaola.MainActivity", game.getComponent().getClassName());
        assertTrue(RePlugin.isPluginInstalled("com.game.matrix_kaola"));
        assertTrue(activity.isFinishing());
    }
}
