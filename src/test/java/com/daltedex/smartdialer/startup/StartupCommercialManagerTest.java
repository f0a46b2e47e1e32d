/*
 * Two tests cover the startup advertising flow with LocalServer running. The first accepts the
 * launcher's consent dialog and finds the splash fragment in the content view. It expects nothing
 * to start until the splash's second child is clicked, which opens GameLoadingActivity and
 * finishes the launcher. The second creates TPDTabActivity twice: the first create must neither
 * show an ad nor store a show time, and the second must show the ad and store one. Clicking the ad
 * page's second child closes it.
 */
package com.daltedex.smartdialer.startup;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.v6.GameLoadingActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.server.LocalServer;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.StandInAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupCommercialManagerTest {

    /**
     * Scans every shown dialog rather than the latest, because another dialog may come after the
     * ad. It returns null when no StandInAdDialog is currently showing.
     */
    private static Dialog shownAd() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) { // another dialog (the upgrade) may come after it
            if (dialog instanceof StandInAdDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** After consent the launcher shows the Kuaishou splash in its content and opens the loading
     *  screen only once the splash is skipped. */
    @Test
    public void theLauncherShowsTheSplashAndOpensTheLoadingScreenOnceItIsSkipped() throws Exception {
        LocalServer.start();
        TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        // The latest alert dialog is the consent prompt, and its positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The splash fragment is added asynchronously into the window's content view.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        Fragment splash = launcher.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(splash instanceof KsSplashScreenAd.SplashFragment);
        // peekNextStartedActivity leaves the queue untouched. Null shows the launcher starts
        // nothing while the splash is up.
        assertNull(shadowOf(launcher).peekNextStartedActivity());

        ((ViewGroup) splash.getView()).getChildAt(1).performClick();
        // Clicking the splash's second child, the skip in the first test's description, is what
        // starts the loading screen.
        assertEquals(GameLoadingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** The home page's first create only marks that a start happened; the second start decides the
     *  startup ad: it loads, shows over the home page and closes. */
    @Test
    public void theSecondStartShowsTheStartupAd() throws Exception {
        LocalServer.start();
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        // The key holds the ad's last show time; 0 means it has not been shown.
        String shownKey = "startup_ad_last_show_time_" + AdsConstant.AD_STARTUP_TU;

        Robolectric.buildActivity(TPDTabActivity.class).setup();
        // One second of looper time lets the first create's posted work run before checking that
        // it showed nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0L, PrefUtil.getKeyLong(shownKey, 0L));
        assertNull(shownAd());

        Robolectric.buildActivity(TPDTabActivity.class).setup();
        // Waits for both the visible ad and the stored show time, since either may come first.
        waitFor(() -> shownAd() != null && PrefUtil.getKeyLong(shownKey, 0L) > 0);
        Dialog ad = shownAd();
        assertNotNull(ad);
        // The ad's page is the first child of the dialog's content view, and its second child
        // closes the ad.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        // Runs the posted dismissal before checking that the ad is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
    }
}
