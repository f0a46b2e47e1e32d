/*
 * Exercises the singleton DialogManager's queue. After private state left by earlier tests is
 * cleared through reflection, four dialogs are queued, each followed by its source reporting.
 * Nothing may show until the fourth source ("sign_in") reports. Then only the priority-1 sign
 * dialog is added, under the "sign_dialog" tag.
 */
package com.daltedex.smartdialer.gamecenter.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.daltedex.dialer.base.pref.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /**
     * Opens a private field of DialogManager by name; a renamed field makes getDeclaredField throw
     * and the test fail.
     */
    private static Field field(String name) throws Exception {
        Field field = DialogManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The home tab queues sign 1, box 2, coupon 3, offline 4; only once all four sources have
     *  reported is the most important one (sign-in) shown, and only that one. */
    @Test
    public void showsTheSignDialogFirstOnceAllFourSourcesReported() throws Exception {
        // A bare FragmentActivity is enough, since the manager only needs a FragmentManager to
        // show into.
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        DialogManager manager = DialogManager.getInstance();
        // the singleton outlives tests: sources and dialogs an earlier home tab left queued go
        ((Collection<?>) field("dialogSources").get(manager)).clear();
        ((Collection<?>) field("mDialogList").get(manager)).clear();
        // Dismisses any dialog still showing from an earlier test before the queue is refilled.
        manager.dismiss();
        PrefUtil.setKey("is_resume_refresh", true);
        DialogFragment offline = new DialogFragment();
        DialogFragment coupon = new DialogFragment();
        DialogFragment box = new DialogFragment();
        DialogFragment sign = new DialogFragment();

        // Sources report in reverse priority order, so showing at the first report would pick the
        // wrong dialog; the lower number wins, which makes sign (1) the one to show.
        manager.addDialog(offline, 4);
        manager.addDialogSourceAndShow(fm, "offline");
        manager.addDialog(coupon, 3);
        manager.addDialogSourceAndShow(fm, "reward_coupon");
        manager.addDialog(box, 2);
        manager.addDialogSourceAndShow(fm, "home_box");
        fm.executePendingTransactions();
        // With three of four sources reported, nothing has been shown yet.
        assertNull(fm.findFragmentByTag("sign_dialog"));

        manager.addDialog(sign, 1);
        manager.addDialogSourceAndShow(fm, "sign_in");
        fm.executePendingTransactions();

        assertSame(sign, fm.findFragmentByTag("sign_dialog"));
        // Only the winner is added; the other queued dialogs stay off screen.
        assertFalse(box.isAdded() || coupon.isAdded() || offline.isAdded());
        assertTrue(manager.isDialogShow());
        // Closes the shown dialog so the shared singleton is left with nothing showing for later
        // tests.
        manager.dismiss();
    }
}
