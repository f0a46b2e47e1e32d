package com.daltedex.smartdialer.gamecenter.sign.dialog;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterSignDialogFragmentTest {

    private static UserProfile profile() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result;
    }

    /** Tapping today's cell signs in: the result dialog opens and the day's red packet is added
     *  to the cash the profile reports. */
    @Test
    public void signingInTodayOpensTheResultAndRaisesTheCash() throws Exception {
        LocalServer.start();
        SigninInfo info = NetHandler.createService(GameCenterService.class).getSigninInfo(AccountUtil.getAuthToken(), "v3.5")
                .toBlocking().first().result;
        if (info.hasSignToday()) {
            return; // signed by an earlier test in this process; the server allows one sign-in a day
        }
        int cashBefore = profile().cash;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameCenterSignDialogFragment dialog = GameCenterSignDialogFragment.newInstance(info, null);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "sign_dialog").commitNow();

        int today = info.signedDays % 7;
        dialog.getView().findViewById(new int[]{R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6,
                R.id.day7}[today]).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sign_result") != null);
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag("sign_result");
        assertNotNull(result);
        assertEquals(cashBefore + info.prizeList.get(today).num, profile().cash);
    }
}
