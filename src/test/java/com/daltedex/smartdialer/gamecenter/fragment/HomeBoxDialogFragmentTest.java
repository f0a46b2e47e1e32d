/*
 * Checks the home tab's treasure box flow against the server's user profile. It starts the home
 * tab, switches ads off by preference, waits for the open-box hint and reads the coin balance. It
 * then taps the box and finds the "home_box" dialog in the container fragment's child manager.
 * Tapping the left button should show GetDoubleCupsDialog and add 200 coins. Closing that reward
 * should bring up the countdown entry.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeBoxDialogFragmentTest {

    /**
     * Reads the balance from the server's profile with a blocking call, so the asserts compare
     * what the server paid, not what the screen shows.
     */
    private static int coins() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.coins;
    }

    /** The home tab's open treasure box opens its dialog; with ads switched off, the small-reward
     *  button claims the box's 200 coins at once, and once the reward closes the entry counts down to
     *  the next box. */
    @Test
    public void theLeftButtonClaimsTheBoxCoins() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        // Set after the home tab starts but before the box is tapped, so the claim below is made
        // with ads off.
        PrefUtil.setKey("matrix_ad_show_status", "0");
        View hint = tab.findViewById(R.id.iv_treasure_box_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE); // the box is open
        int before = coins();

        // Two taps in quick succession would otherwise be dropped as too close to the last click.
        resetClickGuards();
        tab.findViewById(R.id.iv_treasure_box).performClick();
        // Runs the posted fragment transaction, so the dialog fragment exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The box dialog belongs to the child fragment manager of the fragment in R.id.container,
        // not to the activity's own manager.
        DialogFragment box = (DialogFragment) tab.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("home_box");
        resetClickGuards();
        // The guards are cleared again because this tap follows the box tap right away.
        box.getView().findViewById(R.id.iv_left).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetDoubleCupsDialog);
        assertEquals(before + 200, coins());

        // closing the reward shows the entry counting down
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // The countdown view is on the tab itself, not in the reward dialog.
        View countDown = tab.findViewById(R.id.tv_box_count_down);
        waitFor(() -> countDown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, countDown.getVisibility());
    }
}
