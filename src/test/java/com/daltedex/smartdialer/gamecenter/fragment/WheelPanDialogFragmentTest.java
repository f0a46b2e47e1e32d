/*
 * These tests open the wheel dialog from CouponCenterActivity through openWheel, which starts
 * LocalServer, records privacy consent, clicks the wheel entry and waits for wheelPanList. Every
 * spin is preceded by another dialog, found by videoBeforeTheSpin, and the spin only starts once
 * that dialog is dismissed. The first test records each text btnGet shows and checks where the
 * wheel stops against the server's newest history entry. It also checks that closing the wheel
 * refreshes the coupon count. The second test uses up the day's spins directly on the server, so
 * the draw from the UI is refused.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.widget.wheelsruflibrary.view.WheelSurfView;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WheelPanDialogFragmentTest {

    /** The coupon center's wheel entry opens the wheel; the video before a spin plays, the wheel
     *  lands on the prize the server drew, the cooldown starts, and closing it reloads the coupons. */
    @Test
    public void theCouponCentersWheelLandsOnTheServersPrizeThenCoolsDown() throws Exception {
        WheelPanDialogFragment fragment = openWheel();
        CouponCenterActivity center = (CouponCenterActivity) fragment.getActivity();
        assertNotNull(fragment.wheelPanList);
        TextView desc = fragment.getDialog().findViewById(R.id.tvDesc);
        // The description reflects the spins left in the list just loaded.
        assertTrue(desc.getText().toString().startsWith("剩余"));

        Button get = fragment.getDialog().findViewById(R.id.btnGet);
        // every text the button shows: one idle() plays the whole spin, and the timer ticks meanwhile
        List<String> shown = new ArrayList<>();
        // A single looper drain can set the button text several times, so every value is captured.
        // Reading getText afterwards would only see the last one.
        get.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        get.performClick();
        // the reward video (the ad stand-in's page) plays; the spin starts when it closes
        videoBeforeTheSpin(fragment).dismiss();
        // The first captured text is the start of the cooldown.
        waitFor(() -> !shown.isEmpty());
        // the cooldown starts from the server's full interval
        assertEquals("30s", shown.isEmpty() ? null : shown.get(0));
        // Advances the main looper's clock by 4 seconds so the spin animation on that clock
        // reaches its end before the rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // the segment under the pointer is the prize the server drew (the newest history entry)
        WheelSurfView wheel = fragment.getDialog().findViewById(R.id.wheelSurfView);
        int count = fragment.wheelPanList.list.size();
        // Each entry covers an equal arc; with 8 entries a segment is 45 degrees.
        float segment = 360f / count;
        // Adding 360 after the first modulo keeps negative rotations in range. For example, -90
        // gives -90 % 360 = -90, +360 = 270, % 360 = 270, and 270 / 45 rounds to 6 segments
        // turned.
        int turned = Math.round(((wheel.getChildAt(0).getRotation() % 360) + 360) % 360 / segment);
        // Maps the turned segments to the entry under the pointer. With 8 entries and 6 turned
        // this is (8 - 6) % 8 = 2, and 0 turned wraps 8 back to index 0.
        String landed = fragment.wheelPanList.list.get((count - turned) % count).title;
        // Page 1 with size 1 fetches only the newest history entry, which is the draw just made.
        AssetDetails history = NetHandler.createService(GameCenterService.class)
                .getPropertyHistory("", 1, 1, "v1").toBlocking().first().result;
        assertEquals("转盘抽奖：" + landed, history.list.get(0).title);

        // closed, the wheel has the coupon center reload its count (a coupon prize raises it)
        TextView coupons = center.findViewById(R.id.coupon_center_count);
        // Clearing the count lets the wait below detect the reload as any non-empty text.
        coupons.setText("");
        fragment.getDialog().findViewById(R.id.ibClose).performClick();
        waitFor(() -> coupons.getText().length() > 0);
        assertTrue(coupons.getText().toString().startsWith("我的提现券："));
    }

    /** A draw the server refuses (the day's spins were used up meanwhile) leaves the wheel closable
     *  and its button usable again. */
    @Test
    public void aRefusedDrawLeavesTheWheelClosable() throws Exception {
        WheelPanDialogFragment fragment = openWheel();
        // Calls wheelPlay straight on the server leftTimes times. The wheel's loaded list still
        // reports spins left, but the server refuses the next draw.
        for (int i = 0; i < fragment.wheelPanList.leftTimes; i++) {
            NetHandler.createService(GameCenterService.class).wheelPlay("", "").toBlocking().first();
        }

        Button get = fragment.getDialog().findViewById(R.id.btnGet);
        get.performClick();
        videoBeforeTheSpin(fragment).dismiss();
        waitFor(() -> "获取信息失败，请稍候重试~".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal both the close button and btnGet must still accept clicks.
        assertTrue(fragment.getDialog().findViewById(R.id.ibClose).isClickable());
        assertTrue(get.isClickable());
    }

    /** Opens the wheel from the coupon center's entry and waits for its list. */
    private static WheelPanDialogFragment openWheel() throws Exception {
        LocalServer.start();
        // Consent is recorded before the activity is built, so it is created in the agreed state.
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        CouponCenterActivity center = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        center.findViewById(R.id.coupon_center_wheel).performClick();
        // Runs the fragment transaction posted by the click so the dialog can be found under the
        // tag "wheel_pan".
        shadowOf(Looper.getMainLooper()).idle();
        WheelPanDialogFragment fragment = (WheelPanDialogFragment) center.getSupportFragmentManager().findFragmentByTag("wheel_pan");
        // The wheel's list arrives from the server asynchronously after the dialog is shown.
        waitFor(() -> fragment.wheelPanList != null);
        return fragment;
    }

    /** Waits for the reward video (the ad stand-in's page) that plays before a spin, and returns it. */
    private static Dialog videoBeforeTheSpin(WheelPanDialogFragment fragment) throws Exception {
        // getLatestDialog is null until some dialog has been shown. The other checks skip loading
        // dialogs and the wheel's own dialog, leaving the dialog shown before the spin.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AbsLoadingDialog)
                && ShadowDialog.getLatestDialog() != fragment.getDialog());
        return ShadowDialog.getLatestDialog();
    }
}
