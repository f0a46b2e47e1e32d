/*
 * Checks that usage records reach the server by reading BusinessApi.usagePaths(), the paths the
 * local usage server has received. One test waits for the home page's activation path after the
 * tab starts. The other opens an idiom level from the home tab, pauses the home page and plays a
 * prop's reward video. It then resumes the home page and expects the count of "ad_shown" records
 * to rise.
 */
package com.daltedex.smartdialer.usage;

import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.tapGameCard;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.BusinessApi;
import com.kwad.sdk.api.StandInAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatRecorderTest {

    /** The home page records its activation when it resumes and sends the pending records, which
     *  reach the usage server stand-in. */
    @Test
    public void theHomePagesUsageRecordsReachTheUsageServer() throws Exception {
        startHomeTab();
        // Records are sent in the background, so the test polls until the activation path arrives.
        waitFor(() -> BusinessApi.usagePaths().contains("eden_path_active_in"));
        // The message prints every received path, so a failure shows what did arrive.
        assertTrue(BusinessApi.usagePaths().toString(), BusinessApi.usagePaths().contains("eden_path_active_in"));
    }

    private static long adsShownOnTheServer() {
        // Counts matching records instead of checking for presence, since earlier activity in the
        // same run may already have sent some.
        return BusinessApi.usagePaths().stream().filter("ad_shown"::equals).count();
    }

    /** A prop's reward video, played from the props dialog of the level the home tab's idiom card
     *  opens, reaches the usage server as an ad event once the home page is back. */
    @Test
    public void aPropsRewardVideoReachesTheUsageServerAsAnAdEvent() throws Exception {
        ActivityController<TPDTabActivity> home = startHomeTab();
        // Baseline taken after the home tab starts, so only the ad below can raise the count.
        long shownBefore = adsShownOnTheServer();
        // The prop count is set before the level opens, so the hint tap below leads to the props
        // dialog.
        GamePropsCountHelper.getInstance().setPropCount(1, 0);
        // tapGameCard hands back the intent the idiom card starts; the test builds the game
        // activity from it itself.
        Intent level = tapGameCard(home.get(), "idiomhero");
        // The home page is paused and stopped, as it would be behind the game, so its later resume
        // is what sends the pending records.
        home.pause().stop();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, level).setup().get();
        game.findViewById(R.id.hint_prop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment props = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("propsDialog");
        // This button's id comes from the module_pixelpaint R class, not from the app's own R.
        props.getView().findViewById(com.daltedex.module_pixelpaint.R.id.tv_get_right).performClick();
        // waitFor returns whether the condition came true, so the ad dialog showing is itself
        // asserted.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof StandInAdDialog));

        // Bringing the home page back through restart, start and resume makes it send the ad
        // record.
        home.restart().start().resume();
        waitFor(() -> adsShownOnTheServer() > shownBefore);
        assertTrue(BusinessApi.usagePaths().toString(), adsShownOnTheServer() > shownBefore);
    }
}
