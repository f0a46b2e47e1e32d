/*
 * Adds SDCardPermissionDialogFragment to a plain FragmentActivity and taps its cancel button
 * twice. The first tap must leave it added with the detainment message shown, and the second must
 * remove it.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDCardPermissionDialogFragmentTest {

    /** The first cancel does not close the storage dialog but asks again; the second one closes it. */
    @Test
    public void firstCancelPersuadesSecondCancelCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback is left empty because this test never grants the permission.
        SDCardPermissionDialogFragment dialog = SDCardPermissionDialogFragment.newInstance(() -> { });
        // commitNow adds the dialog synchronously, so getView() is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "sd").commitNow();

        dialog.getView().findViewById(R.id.iv_cancel).performClick();
        assertTrue(dialog.isAdded());
        assertEquals(activity.getString(R.string.home_sd_crad_permission_msg_detainment),
                ((TextView) dialog.getView().findViewById(R.id.tv_msg)).getText().toString());

        dialog.getView().findViewById(R.id.iv_cancel).performClick();
        // Flushes the removal the second cancel queued; without it isAdded() could still be true.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }
}
