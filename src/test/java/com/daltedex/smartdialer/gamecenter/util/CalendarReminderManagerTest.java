/*
 * Signs in from the home tab's header and closes the result dialog, which should bring up
 * CalendarReminderDialog. The test checks the "don't show again" option and closes the reminder.
 * CalendarReminderManager must then report that the dialog should no longer show for this
 * activity.
 */
package com.daltedex.smartdialer.gamecenter.util;

import static com.game.matrix_crazygame.TestSupport.signInFromTheHeader;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderManagerTest {

    /** The reminder dialog shows when the sign-in red packet's result closes; closing it with
     *  "don't show again" checked keeps it from showing again. */
    @Test
    public void closingWithNeverCheckedStopsTheReminder() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        // signInFromTheHeader returns the sign-in result dialog fragment, and closing it is what
        // triggers the reminder.
        signInFromTheHeader(tab).getView().findViewById(R.id.iv_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalendarReminderDialog);
        assertTrue(dialog.isShowing());

        // tv_reminder is the "don't show again" option; it is checked before closing, because only
        // a close with it checked stops the reminder.
        dialog.findViewById(R.id.tv_reminder).performClick();
        dialog.findViewById(R.id.iv_close).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(CalendarReminderManager.getInstance().isShowCalendarDialog(tab));
    }
}
