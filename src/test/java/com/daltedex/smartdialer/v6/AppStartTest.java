package com.daltedex.smartdialer.v6;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.smartdialer.gamecenter.InspireHomeFragment;
import com.daltedex.smartdialer.gamecenter.fragment.ExitShowDialogFragment;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: launcher, privacy consent, home page (home tab or error page), exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Points the app's hosts back at the running server stand-in after each test. */
    @After
    public void serverUp() throws Exception {
        // Runs even after a failure, so a test that redirected the host property does not leave
        // later tests pointing at a dead port.
        LocalServer.start();
    }

    /** Waits for `from` to start `wanted`, passing over what else starts meanwhile (the splash ad). */
    private static Intent started(android.app.Activity from, Class<?> wanted) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Discards intents that are not wanted, such as the splash ad. It stops at the match,
            // so later intents stay queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (wanted.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(wanted.getSimpleName() + " starts", found[0]);
        return found[0];
    }

    /** Starts the launcher, agrees to the privacy policy and opens the home page it hands on to. */
    private static TPDTabActivity startAndAgree() throws InterruptedException {
        TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the launcher asks for privacy consent", consent);
        // Not yet agreed, which shows that consent comes from the button click and not from an
        // earlier state.
        assertFalse(UserPrivacyManager.getInstance().hasAgreed());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the splash ad, if one shows in the launcher, ends by itself after three seconds
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(android.R.id.content) != null
                || shadowOf(launcher).peekNextStartedActivity() != null);
        // Runs the splash's timer to its end if a splash showed, and does nothing otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = started(launcher, GameLoadingActivity.class);
        assertTrue(UserPrivacyManager.getInstance().hasAgreed());
        assertTrue(launcher.isFinishing());
        GameLoadingActivity loading = Robolectric.buildActivity(GameLoadingActivity.class, next).setup().get();
        // The loading screen hands on to the home page, which is built from that intent so it
        // keeps the extras.
        next = started(loading, TPDTabActivity.class);
        return Robolectric.buildActivity(TPDTabActivity.class, next).setup().get();
    }

    /**
     * Clicks retry only while the error page is still shown, so a retry that already succeeded is
     * not pressed again.
     */
    private static void retryTwice(TPDTabActivity tab) {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Checked on every pass, because the first retry may already have replaced the page.
            if (shown(tab) instanceof ErrorPageFragment) {
                shown(tab).getView().findViewById(R.id.error_page_retry).performClick();
            }
        }
    }

    private static Fragment shown(TPDTabActivity tab) {
        return tab.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void consentLeadsToTheHomeTabAndADoubleBackOpensTheExitDialog() throws Exception {
        LocalServer.start();
        TPDTabActivity tab = startAndAgree();
        waitFor(() -> shown(tab) != null);
        assertTrue(shown(tab) instanceof InspireHomeFragment);

        // The first back press only shows the toast. The exit dialog needs a second press.
        tab.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        tab.onBackPressed();
        // Runs the transaction that adds "exit dialog".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag("exit dialog") instanceof ExitShowDialogFragment);
    }

    @Test
    public void withTheServerDownTheErrorPageShowsAndRetryAfterItIsUpShowsTheHomeTab() throws Exception {
        LocalServer.start();
        // Nothing listens on port 1 of the loopback address, so every request fails and activation
        // yields no token.
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1");
        TPDTabActivity tab = startAndAgree();
        waitFor(() -> shown(tab) != null);
        assertTrue(shown(tab) instanceof ErrorPageFragment);
        assertTrue(TextUtils.isEmpty(AccountUtil.getAuthToken()));

        // Points the hosts back at the running server before retrying.
        LocalServer.start();
        // With no token yet, a retry activates the install; a retry with a token probes again.
        // Each retry is pressed twice, a second apart: ClickUtils drops a click too close to the last one.
        retryTwice(tab);
        // The token appears only after the activation retry, and the probe retry needs it.
        waitFor(() -> !TextUtils.isEmpty(AccountUtil.getAuthToken()));
        retryTwice(tab);
        waitFor(() -> shown(tab) instanceof InspireHomeFragment);
        assertTrue(shown(tab) instanceof InspireHomeFragment);
    }
}
