package com.daltedex.smartdialer.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.smartdialer.gamecenter.model.HomeRedpacketBoombItem;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.shopping.ShoppingActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.PropertyExchangeUtil;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InspireHomeFragmentTest {

    private static UserProfile profile() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result;
    }

    private static void waitFor(View root, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ClickUtils' last-click time is static and the clock starts anew in each test: clear it. */
    private static void resetClickGuard() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static String cashText(int cash) {
        return cash > 10000 ? "100元+" : String.format("%s元", PropertyExchangeUtil.formatCashCount(cash));
    }

    /** Logged in, the home tab shows the profile's cash in the header, the win notices in the
     *  ticker and the bubbles of get_reward_info; a tap on a bubble claims it and the cash or
     *  coins of the profile grow. */
    @Test
    public void showsHeaderTickerAndBubblesAndABubbleTapClaimsIt() throws Exception {
        LocalServer.start();
        // The home tab follows the launcher's privacy consent, which sets up the ads (bbase).
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        PrefEssentialUtil.setKey("account_logged", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InspireHomeFragment home = new InspireHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.refresh();
        View root = home.getView();
        TextView cash = root.findViewById(R.id.cash_tv);
        TextView ticker = root.findViewById(R.id.tv_noti);
        View bubble = root.findViewById(R.id.redpacket1);
        waitFor(root, () -> ticker.getVisibility() == View.VISIBLE && bubble.getTag() != null
                && cash.getText().toString().equals(cashText(profile().cash)));

        UserProfile before = profile();
        assertEquals(cashText(before.cash), cash.getText().toString());
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertTrue(ticker.getText().toString().contains("    "));
        HomeRedpacketBoombItem item = (HomeRedpacketBoombItem) bubble.getTag();
        // cash bubbles are in cents and show the whole amount, e.g. 40 as "0.4元"
        for (int id : new int[]{R.id.redpacket1, R.id.redpacket2, R.id.redpacket3, R.id.redpacket4, R.id.redpacket5}) {
            View packet = root.findViewById(id);
            HomeRedpacketBoombItem bound = (HomeRedpacketBoombItem) packet.getTag();
            if (bound != null && bound.showCash && bound.bubbleId != 100) {
                assertEquals(new java.math.BigDecimal(bound.amount).movePointLeft(2).stripTrailingZeros().toPlainString() + "元",
                        ((TextView) packet.findViewById(R.id.reward_tv)).getText().toString());
            }
        }

        resetClickGuard();
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // the tap plays the reward video (the ad stand-in's page); the bubble is paid when it closes
        waitFor(root, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AbsLoadingDialog));
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video != null && video.isShowing() && !(video instanceof AbsLoadingDialog));
        video.dismiss();
        waitFor(root, () -> {
            UserProfile p = profile();
            return p.cash != before.cash || p.coins != before.coins;
        });
        UserProfile after = profile();
        if (item.bubbleId == 100) {
            assertEquals(before.cash, after.cash);
        } else if (item.showCash) {
            assertEquals(before.cash + item.amount, after.cash);
        } else {
            assertEquals(before.coins + item.amount, after.coins);
        }
    }

    /** With the shop's app installed, activity_info's banner shows and a tap opens its page. */
    @Test
    public void theShoppingBannerOpensTheShopPage() throws Exception {
        LocalServer.start();
        PackageInfo shopApp = new PackageInfo();
        shopApp.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shopApp);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InspireHomeFragment home = new InspireHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.refresh();
        View banner = home.getView().findViewById(com.gbmx.aw.R.id.banner);
        waitFor(banner, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://shop.example/matrix/home.html", shop.getStringExtra("target_forward_url"));
    }
}
