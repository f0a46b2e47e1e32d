package com.daltedex.smartdialer.gamecenter;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.EditText;
import com.daltedex.dialer.base.account.LoginActivity;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.matrix_crazygame.server.BusinessApi;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.smartdialer.gamecenter.fragment.OfflineRewardDialogFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InspireHomeFragmentTest {

    /**
     * Asks the server for the profile on every call, so each read sees the balances after the
     * latest claim. It blocks until the first result arrives.
     */
    private static UserProfile profile() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result;
    }

    /**
     * Matches the header's format, with cash in cents. Above 10000 (100元) it shows "100元+", so
     * 10001 reads "100元+" and 10000 reads the formatted amount plus "元".
     */
    private static String cashText(int cash) {
        return cash > 10000 ? "100元+" : String.format("%s元", PropertyExchangeUtil.formatCashCount(cash));
    }

    /** Logged in, the home tab shows the profile's cash in the header, the win notices in the
     *  ticker and the bubbles of get_reward_info; a tap on a bubble claims it and the cash or
     *  coins of the profile grow. */
    @Test
    public void showsHeaderTickerAndBubblesAndABubbleTapClaimsIt() throws Exception {
        View root = startHomeTab().get().findViewById(R.id.container);
        TextView cash = root.findViewById(R.id.cash_tv);
        TextView ticker = root.findViewById(R.id.tv_noti);
        View bubble = root.findViewById(R.id.redpacket1);
        // Waits until the ticker, the first bubble's data and the header cash have all arrived, so
        // the reads below don't race the loading.
        waitFor(() -> ticker.getVisibility() == View.VISIBLE && bubble.getTag() != null
                && cash.getText().toString().equals(cashText(profile().cash)));

        UserProfile before = profile();
        assertEquals(cashText(before.cash), cash.getText().toString());
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertTrue(ticker.getText().toString().contains("    "));
        // Kept before the tap because the expected change at the end depends on this bubble's
        // bubbleId, showCash and amount.
        HomeRedpacketBoombItem item = (HomeRedpacketBoombItem) bubble.getTag();
        // cash bubbles are in cents and show the whole amount, e.g. 40 as "0.4元"
        for (int id : new int[]{R.id.redpacket1, R.id.redpacket2, R.id.redpacket3, R.id.redpacket4, R.id.redpacket5}) {
            View packet = root.findViewById(id);
            HomeRedpacketBoombItem bound = (HomeRedpacketBoombItem) packet.getTag();
            // Bubble 100 is left out here, just as its claim is expected to leave the cash
            // unchanged at the end.
            if (bound != null && bound.showCash && bound.bubbleId != 100) {
                // For example, amount 100 becomes 1.00, then 1 after stripTrailingZeros, and reads
                // "1元". toPlainString keeps the result out of exponent form.
                assertEquals(new java.math.BigDecimal(bound.amount).movePointLeft(2).stripTrailingZeros().toPlainString() + "元",
                        ((TextView) packet.findViewById(R.id.reward_tv)).getText().toString());
            }
        }

        // Clears the click guards so this tap isn't dropped as a repeat of an earlier click.
        resetClickGuards();
        long now = SystemClock.uptimeMillis();
        // Sends a real down/up pair at (1,1), 50 ms apart, instead of performClick, so the
        // bubble's touch handling runs too.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // the tap plays the reward video (the ad stand-in's page); the bubble is paid when it closes
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AbsLoadingDialog));
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video != null && video.isShowing() && !(video instanceof AbsLoadingDialog));
        // Closing the video is what pays the bubble. Without the dismiss the wait below never
        // ends.
        video.dismiss();
        // Polls until either balance moves. For bubble 100 only the coins change, so the wait ends
        // on that.
        waitFor(() -> {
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
        PackageInfo shopApp = new PackageInfo();
        shopApp.packageName = "com.taobao.taobao";
        // The banner shows only with this package installed in the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shopApp);
        TPDTabActivity activity = startHomeTab().get();
        View banner = activity.findViewById(com.gbmx.aw.R.id.banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        resetClickGuards();
        banner.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://shop.example/matrix/home.html", shop.getStringExtra("target_forward_url"));
    }

    /** A logged-in user who finished the guide comes back to the home tab after 7 minutes away:
     *  the offline reward opens from the dialog queue, and its small-reward claim (after the popup
     *  ad) raises the cash the header shows. */
    @Test
    public void comingBackAfterMinutesAwayOpensTheOfflineRewardAndItsClaimRaisesTheCash() throws Exception {
        ActivityController<TPDTabActivity> controller = startHomeTab();
        TPDTabActivity tab = controller.get();
        FragmentManager fm = tab.getSupportFragmentManager();
        TextView cash = tab.findViewById(R.id.cash_tv);
        UserProfile before = profile();
        // Waits for the loaded header so the later +2 is measured from the real starting cash.
        waitFor(() -> cash.getText().toString().equals(cashText(before.cash)));

        // to the background and back 7 minutes later (what TPApplication records on both turns)
        controller.pause().stop();
        // Written after stop, so it replaces whatever the stop recorded. Seven minutes back is
        // what the title below reads as "您离开了7分钟".
        PrefUtil.setKey("key_app_background_time", System.currentTimeMillis() - 7 * 60 * 1000L);
        // Queues the offline reward before the resume that lets the queue show it.
        DialogManager.getInstance().setShowOffline(true);
        controller.start().resume();
        // the queue shows it through whichever part of the home tab reports last (tag "sign_dialog")
        FragmentManager home = fm.findFragmentById(R.id.container).getChildFragmentManager();
        // Either manager may end up hosting the dialog, so both are searched.
        waitFor(() -> fm.findFragmentByTag("sign_dialog") != null || home.findFragmentByTag("sign_dialog") != null);
        DialogFragment offline = (DialogFragment) (fm.findFragmentByTag("sign_dialog") != null
                ? fm.findFragmentByTag("sign_dialog") : home.findFragmentByTag("sign_dialog"));
        assertTrue(offline instanceof OfflineRewardDialogFragment);
        assertEquals("欢迎回来！您离开了7分钟",
                ((TextView) offline.getView().findViewById(com.daltedex.permission.R.id.tv_title)).getText().toString());

        resetClickGuards();
        // iv_left is the small-reward claim, which first shows the popup ad.
        offline.getView().findViewById(R.id.iv_left).performClick();
        // Skips the loading dialog and the offline dialog itself, so the wait ends only on the ad.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AbsLoadingDialog) && ShadowDialog.getLatestDialog() != offline.getDialog());
        ShadowDialog.getLatestDialog().dismiss(); // the popup ad closes: 200 coins (2 cents) are claimed
        // 200 coins count as 2 cents, so the header goes from before.cash to before.cash + 2.
        waitFor(() -> cash.getText().toString().equals(cashText(before.cash + 2)));
        // A finished claim also removes the offline dialog.
        assertFalse(offline.isAdded());
        assertEquals(cashText(before.cash + 2), cash.getText().toString());
    }

    /** On a first start the new-user guide runs its steps: step 1 asks to log in (the login
     *  screen, "login_strong"); the login brings step 2, whose button opens the withdraw page in
     *  guide mode; back on the home tab step 4 points at the guide's game, and its tap opens it. */
    @Test
    public void onAFirstStartTheGuideLeadsThroughLoginAndAWithdrawalToAGame() throws Exception {
        LocalServer.start();
        // Agreed beforehand so nothing stands in front of the guide's first step.
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
        TPDTabActivity tab = controller.get();
        ViewGroup root = tab.findViewById(R.id.activity_root);
        // Each guide step is added as the last child of activity_root, and every step below is
        // found that way.
        View step1 = root.getChildAt(root.getChildCount() - 1);
        assertTrue(step1.findViewById(R.id.mid_iv) != null);

        step1.findViewById(com.daltedex.business.R.id.button).performClick();
        Intent login = shadowOf(tab).getNextStartedActivity();
        assertEquals("login_strong", login.getStringExtra(AccountUtil.EXTRA_LOGIN_FROM));
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_phone)).setText("13800000001");
        resetClickGuards();
        loginScreen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_send_code).performClick();
        // the server keeps the code under the encrypted phone (AESUtil is the login screen's own)
        java.lang.reflect.Method encrypt = Class.forName("com.daltedex.dialer.base.account.AESUtil")
                .getDeclaredMethod("encrypt", String.class, String.class);
        encrypt.setAccessible(true);
        // The server keeps the sent code under the encrypted phone. The login screen's private
        // encrypt is called through reflection to build the same lookup key.
        String account = (String) encrypt.invoke(null, "13800000001", "AES_KEY_16_BYTES");
        waitFor(() -> BusinessApi.sentCode(account) != null);
        ((EditText) loginScreen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_code)).setText(BusinessApi.sentCode(account));
        resetClickGuards();
        loginScreen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_button).performClick();
        // Step 1 leaves the view tree once the login succeeds, and step 2 then takes the last
        // place.
        waitFor(() -> step1.getParent() == null);
        assertTrue(ShadowToast.showedToast("登录成功，获得新人红包"));

        View step2 = root.getChildAt(root.getChildCount() - 1);
        step2.findViewById(com.daltedex.business.R.id.button).performClick();
        Intent withdraw = shadowOf(tab).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        assertTrue(withdraw.getBooleanExtra("extra_guide", false));
        // step 3 on the withdraw page: its button withdraws the first amount
        WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class, withdraw).setup().get();
        // Waits for both the auto-withdraw flag and the withdraw button before pressing step 3's
        // button.
        waitFor(() -> WithdrawActivity.autoPerformWithdraw && page.findViewById(R.id.withdraw_btn) != null);
        page.findViewById(com.daltedex.business.R.id.button).performClick();
        // Runs 200 ms of posted main-looper work, letting the delayed withdraw request start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ShadowToast.showedToast("提现0.3元申请成功，请留意到账～"));
        assertTrue(ShadowToast.showedToast("提现0.3元申请成功，请留意到账～"));
        // the coupon it spent is listed first in "我的提现券", with its sign
        resetClickGuards();
        page.findViewById(R.id.withdraw_coupons).performClick();
        WithdrawCouponActivity coupons = Robolectric.buildActivity(WithdrawCouponActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> coupons.findViewById(R.id.withdraw_list) != null);
        View spent = ((ViewGroup) coupons.findViewById(R.id.withdraw_list)).getChildAt(0);
        // The spent coupon is the first row of the list and carries a minus sign.
        assertEquals("-1张", ((TextView) spent.findViewById(R.id.record_value)).getText().toString());
        page.finish();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Pausing and then resuming runs the tab's return path, which brings step 4.
        controller.pause().resume(); // back from the withdraw page
        waitFor(() -> root.getChildAt(root.getChildCount() - 1).findViewById(R.id.hint_tv) != null);
        View step4 = root.getChildAt(root.getChildCount() - 1);
        step4.findViewById(com.daltedex.business.R.id.button).performClick();
        Intent game = shadowOf(tab).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        // Opening the game is also what marks the guide finished.
        assertTrue(PrefEssentialUtil.getKeyBoolean("key_has_guide_finished", false));
    }
}
