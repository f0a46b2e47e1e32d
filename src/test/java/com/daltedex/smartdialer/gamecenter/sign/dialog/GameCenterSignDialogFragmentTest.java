package com.daltedex.smartdialer.gamecenter.sign.dialog;

import static com.game.matrix_crazygame.TestSupport.signInFromTheHeader;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterSignDialogFragmentTest {

    private static int cash() {
        // Reads the cash straight from the server with a blocking call, not from any view.
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.cash;
    }

    /** The home tab's sign entry opens the sign-in dialog; tapping today's cell (the first day) signs
     *  in: the result dialog opens and the day's red packet (0.3元) is added to the profile's cash. */
    @Test
    public void signingInTodayOpensTheResultAndRaisesTheCash() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        int cashBefore = cash();

        assertTrue(signInFromTheHeader(tab) instanceof GameCenterSignResultDialogFragment);
        // The reward is credited asynchronously, so the test waits for any change before checking
        // the amount.
        waitFor(() -> cash() != cashBefore);
        // Cash is counted in hundredths of a yuan: 0.3元 × 100 = 30.
        assertEquals(cashBefore + 30, cash());
    }
}
