package com.daltedex.smartdialer.gamecenter.fragment;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.HomeBoxInfo;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBoxDialogFragmentTest {

    private static int coins() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.coins;
    }

    /** With ads switched off, the small-reward button claims the box's 200 coins at once and the
     *  box starts its countdown. */
    @Test
    public void theLeftButtonClaimsTheBoxCoins() throws Exception {
        LocalServer.start();
        PrefUtil.setKey("matrix_ad_show_status", "0");
        HomeBoxInfo box = NetHandler.createService(GameCenterService.class).getBoxInfo(AccountUtil.getAuthToken(), "v3.5")
                .toBlocking().first().result;
        if (box.leftTimes <= 0 || box.countDownTimes > 0) {
            return; // opened by an earlier test in this process
        }
        int before = coins();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeBoxDialogFragment dialog = HomeBoxDialogFragment.newInstance(box.rewardBean.count, box.hasCoupon);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "home_box").commitNow();

        resetClickGuards();
        dialog.getView().findViewById(R.id.iv_left).performClick();
        waitFor(() -> coins() != before);
        assertEquals(before + 200, coins());
        assertEquals(600, NetHandler.createService(GameCenterService.class).getBoxInfo(AccountUtil.getAuthToken(), "v3.5")
                .toBlocking().first().result.countDownTimes, 2);
    }
}
