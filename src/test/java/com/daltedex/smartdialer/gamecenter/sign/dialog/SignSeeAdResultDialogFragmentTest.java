/*
 * Covers the older game center tab's sign-in ad entry with ads off. The test signs in on the
 * server first and switches from the home tab to the older tab through game_center_entry. It then
 * claims the entry and checks the "sign_see_ad_result" dialog's title and a 200-coin rise on the
 * server. A second claim the same day must show the busy toast and leave the balance unchanged.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignSeeAdResultDialogFragmentTest {

    private static int coins() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.coins;
    }

    /** The older tab's sign-in ad entry (ads off): the sign-in red packet's 200 coins are paid and
     *  shown in the result dialog; a second claim the same day is refused with the busy toast. */
    @Test
    public void theOlderTabsSignInAdEntryShowsTheRewardOnceADay() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        PrefUtil.setKey("matrix_ad_show_status", "0");
        // signed in for today, which the entry's claim asks for
        NetHandler.createService(GameCenterService.class).signin(AccountUtil.getAuthToken(), "v3.5", System.currentTimeMillis() / 1000)
                .toBlocking().first();
        waitFor(() -> GameBodyManager.getInstance().getGameBodyCells() != null);
        // The click swaps the fragment in R.id.container; the idle call below runs that
        // transaction before the fragment is read back.
        tab.findViewById(R.id.game_center_entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment older = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        // The result dialog is added to this fragment's child manager, so it is looked up here and
        // not in the activity's manager.
        FragmentManager fm = older.getChildFragmentManager();
        // The baseline is read after the sign-in call above, so only the entry's claim counts
        // toward the +200.
        int before = coins();

        resetClickGuards();
        // Clears the click guards first, so this tap is not dropped as too close to an earlier
        // one.
        older.getView().findViewById(R.id.sign_see_ad).performClick();
        waitFor(() -> fm.findFragmentByTag("sign_see_ad_result") != null);
        SignSeeAdResultDialogFragment result = (SignSeeAdResultDialogFragment) fm.findFragmentByTag("sign_see_ad_result");
        // The title must show the same 200 coins the server is checked for below.
        assertEquals("金币+200", ((TextView) result.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(before + 200, coins());

        // dismissAllowingStateLoss closes the dialog without throwing if the host's state has
        // already been saved.
        result.dismissAllowingStateLoss();
        // The guards are reset again so the second tap is counted as a real second claim.
        resetClickGuards();
        older.getView().findViewById(R.id.sign_see_ad).performClick();
        waitFor(() -> ShadowToast.showedToast("网络繁忙，请稍后重试"));
        assertTrue(ShadowToast.showedToast("网络繁忙，请稍后重试"));
        // The balance is still before + 200, so the refused claim paid nothing.
        assertEquals(before + 200, coins());
    }
}
