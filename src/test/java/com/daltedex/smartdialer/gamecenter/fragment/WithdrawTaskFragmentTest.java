/*
 * One test checks the task rows the coupon center builds from the server and the claim of a
 * visited icon task. It waits until at least four rows exist, then checks their view types, titles
 * and the icon task's progress. A raw touch-down and touch-up pair taps the ad icon in the fourth
 * row. Pausing and resuming the activity then claims the task, which must raise both the coupon
 * count and the row's progress by one. Last, it opens the coupon record list and expects the
 * claimed coupon as its first record.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.gamecenter.view.TaskGamePlayView;
import com.daltedex.smartdialer.gamecenter.view.TaskNaGaIconView;
import com.daltedex.smartdialer.gamecenter.view.TaskVideoView;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTaskFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The coupon center lists the server's tasks as rows; after the ad icon of the icon task was
     *  tapped, coming back to the page claims the task: the coupons and the row's count go up. */
    @Test
    public void theTaskRowsFillFromTheServerAndAVisitedIconTaskIsClaimed() throws Exception {
        LocalServer.start();
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        ActivityController<CouponCenterActivity> controller = Robolectric.buildActivity(CouponCenterActivity.class).setup();
        CouponCenterActivity activity = controller.get();
        // The container may not be inflated yet, so it is null-checked before the cast; its rows
        // come from the server.
        waitFor(() -> activity.findViewById(R.id.ll_task_container) != null
                && ((LinearLayout) activity.findViewById(R.id.ll_task_container)).getChildCount() >= 4);
        LinearLayout rows = activity.findViewById(R.id.ll_task_container);
        TextView count = activity.findViewById(R.id.coupon_center_count);
        // The count text is kept so the claim can be detected as any change to it.
        String before = count.getText().toString();

        assertTrue(rows.getChildAt(0) instanceof TaskGamePlayView);
        assertEquals("成语闯关", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("2+", text(rows.getChildAt(0), R.id.tv_tag));
        assertTrue(rows.getChildAt(1) instanceof TaskVideoView);
        assertEquals("看视频领提现券", text(rows.getChildAt(1), R.id.tv_title));
        TaskNaGaIconView icon = (TaskNaGaIconView) rows.getChildAt(3);
        String title = text(icon, R.id.tv_title);
        assertTrue(title, title.matches("逛一逛\\(\\d/5\\)"));
        // The characters of "逛一逛(" take indexes 0 to 3, so index 4 is the digit. For "逛一逛(2/5)",
        // '2' - '0' gives 2.
        int done = title.charAt(4) - '0';

        // the ad icon comes with the ad, which loads after the rows are built
        assertTrue(waitFor(() -> icon.findViewById(R.id.custom_naga_icon) != null
                && icon.findViewById(R.id.custom_naga_icon).getWidth() > 0));
        View adIcon = icon.findViewById(R.id.custom_naga_icon);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1,1) go through dispatchTouchEvent. Handlers that watch
        // touch events, and not only click listeners, therefore see the tap.
        adIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        adIcon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Leaving and coming back to the page is what triggers the claim of the visited task.
        controller.pause().resume();
        waitFor(() -> !count.getText().toString().equals(before));

        // The old count is rebuilt from its digits. For "我的提现券：3张" this gives 3, so the expected
        // text is "我的提现券：4张".
        assertEquals("我的提现券：" + (Integer.parseInt(before.replaceAll("\\D", "")) + 1) + "张", count.getText().toString());
        // Looked up again instead of reusing icon, so the check holds whether the rows were
        // rebuilt or updated in place.
        TaskNaGaIconView claimed = (TaskNaGaIconView) ((LinearLayout) activity.findViewById(R.id.ll_task_container)).getChildAt(3);
        assertEquals("逛一逛(" + (done + 1) + "/5)", text(claimed, R.id.tv_title));

        // the claimed coupon is listed first in "我的提现券"
        activity.findViewById(R.id.func_bar_right).performClick();
        // Builds the coupon list from the intent the toolbar button started.
        WithdrawCouponActivity coupons = Robolectric.buildActivity(WithdrawCouponActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> coupons.findViewById(R.id.withdraw_list) != null);
        // The first record of the list is the newest, the coupon just claimed.
        assertEquals("+1张", text(((LinearLayout) coupons.findViewById(R.id.withdraw_list)).getChildAt(0), R.id.record_value));
    }
}
