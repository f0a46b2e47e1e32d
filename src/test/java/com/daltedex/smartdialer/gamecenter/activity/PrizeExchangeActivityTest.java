/*
 * One test walks the prize exchange form through its checks and then a redemption, in an order
 * that matters because the redemption changes server state. An empty form is refused with the
 * username message, and a 10-digit phone number with the phone message. A valid form finishes the
 * activity with RESULT_CODE_SUCCESS. The server's prize list is then queried directly to confirm
 * the new status. A second exchange of the same prize must show the network toast, drop the
 * loading fragment and leave the activity open.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrizeExchangeActivityTest {

    @Test
    public void namesTheBadFieldThenRedeemsAGoodForm() throws Exception {
        LocalServer.start();
        // prize 4 of the server stand-in has all its pieces (status 1)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeExchangeActivity.class)
                .putExtra("prizeId", 4).putExtra("prizeName", "华为耳机").putExtra("imgUrl", "");
        PrizeExchangeActivity activity = Robolectric.buildActivity(PrizeExchangeActivity.class, intent).setup().get();

        // Nothing is filled in yet, so the first check to fail is the username.
        activity.findViewById(R.id.btnpost).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        // "1381234567" has only 10 digits while every other field is valid, so the phone check is
        // the one that fails.
        fill(activity, "1381234567");
        activity.findViewById(R.id.btnpost).performClick();
        assertEquals("手机号有误，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.userphone)).setText("13812345678");
        // "13812345678" has 11 digits, so the whole form now passes and the request is sent.
        activity.findViewById(R.id.btnpost).performClick();
        // The request completes off the test thread, so the test polls until the activity finishes
        // itself.
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(PrizeExchangeActivity.RESULT_CODE_SUCCESS, shadowOf(activity).getResultCode());

        // the redeemed prize now reads as exchanged
        int status = -1;
        // Queries the same server through the app's own retrofit service and blocks on the first
        // emission. status starts at -1, so a list without prize 4 fails the assertion instead of
        // passing by default.
        for (PrizeInfo info : NetHandler.createService(GameCenterService.class)
                .queryPrizeList("", "v1").toBlocking().first().result.list) {
            if (info.prizeId == 4) {
                status = info.status;
            }
        }
        assertEquals(2, status);

        // a second redeem of the same prize is refused: the toast shows and the spinner goes away
        PrizeExchangeActivity again = Robolectric.buildActivity(PrizeExchangeActivity.class, intent).setup().get();
        // Reuses the same intent, so this is a second exchange of prize 4, which the server now
        // refuses.
        fill(again, "13812345678");
        again.findViewById(R.id.btnpost).performClick();
        waitFor(() -> "网络异常，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        // Drains the looper so the posted removal of the "loading" fragment has run before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("loading"));
        assertFalse(again.isFinishing());
    }

    /** Fills the form with a valid name, id card and address, and the given phone number. */
    private static void fill(PrizeExchangeActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.username)).setText("张三");
        ((EditText) activity.findViewById(R.id.user_idcard)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.userphone)).setText(phone);
        ((EditText) activity.findViewById(R.id.useraddress)).setText("北京市朝阳区1号");
    }
}
