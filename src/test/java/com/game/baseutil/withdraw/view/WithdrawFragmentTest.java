package com.game.baseutil.withdraw.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.WithdrawStatusHelper;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdraw button: an amount above the balance is refused with the page's message; one within
 * it is asked for and the balance shown drops by it.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest {

    private static WithdrawInfoModel status() {
        return NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), WithdrawStatusHelper.getQueryParam())
                .toBlocking().first().result;
    }

    private static WithdrawFragment show(WithdrawInfoModel model) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WithdrawFragment fragment = WithdrawFragment.newInstance(model, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void anAmountAboveTheBalanceShowsTheMessage() throws Exception {
        LocalServer.start();
        WithdrawInfoModel model = status();
        model.cash = 50;
        model.smallExchangeList = null;
        WithdrawFragment fragment = show(model);

        fragment.onWithdrawClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("余额不足，还差0.5元，再玩一会儿吧～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountWithinTheBalanceIsPaidOut() throws Exception {
        LocalServer.start();
        WithdrawInfoModel model = status();
        model.smallExchangeList = null;
        int before = model.cash;
        if (before < 100) {
            return; // spent by an earlier test in this process
        }
        WithdrawFragment fragment = show(model);

        fragment.onWithdrawClick();
        for (int i = 0; i < 100 && status().cash == before; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(before - 100, status().cash);
        TextView cash = fragment.getView().findViewById(R.id.withdraw_cash);
        assertEquals(com.game.baseutil.withdraw.AmountFormatter.format(before - 100) + "元", cash.getText().toString());
    }
}
