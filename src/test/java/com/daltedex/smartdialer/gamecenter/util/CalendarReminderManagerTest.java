package com.daltedex.smartdialer.gamecenter.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderManagerTest {

    /** The reminder dialog shows after a red packet; closing it with "don't show again" checked
     *  keeps it from showing again. */
    @Test
    public void closingWithNeverCheckedStopsTheReminder() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CalendarReminderManager manager = CalendarReminderManager.getInstance();
        manager.showCalendarDialog(activity, "0.3", CalendarReminderManager.SOURCE_SIGN_IN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalendarReminderDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_reminder).performClick();
        dialog.findViewById(R.id.iv_close).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(manager.isShowCalendarDialog(activity));
    }
}
