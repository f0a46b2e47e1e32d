package com.daltedex.smartdialer.v6;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cloud.autotrack.tracer.Tracer;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezdist.model.UpgradeDataBean;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.crosswords.dialog.UpgradeDialog;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;
import com.game.matrix_crazygame.server.MediationApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The upgrade check of the home activity (doEzUpgradeCheck) against the upgrade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {

    /**
     * Some tests lower the server's latest version. Restoring 6704 after each one keeps later
     * tests seeing a version newer than the app's 6703.
     */
    @After
    public void latestRelease() {
        MediationApi.setLatestVersionCode(6704);
    }

    /** After the privacy consent, the home activity starts and its upgrade check runs. */
    private static TPDTabActivity startHome() throws Exception {
        LocalServer.start();
        // The upgrade check runs only after privacy consent, so consent has to come before the
        // activity is built.
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(TPDTabActivity.class).setup().get();
    }

    private static DialogFragment upgradeDialog(TPDTabActivity tab) {
        return (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("upgradeDialog");
    }

    /**
     * Sends a down and then an up at (0,0) with one timestamp, so the view gets a tap through its
     * touch handling.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A newer version on the server: the dialog shows it, downloads it to 100% and offers the install. */
    @Test
    public void aNewerVersionIsShownDownloadedAndOfferedForInstall() throws Exception {
        TPDTabActivity tab = startHome();
        // The fragment is found before its view is created, so both must exist before the view is
        // read.
        waitFor(() -> upgradeDialog(tab) != null && upgradeDialog(tab).getView() != null);
        View root = upgradeDialog(tab).getView();
        assertTrue(((TextView) root.findViewById(R.id.tv_content)).getText().toString().contains("6.7.4"));
        assertEquals("提现券+1", ((TextView) root.findViewById(R.id.tv_reward_1)).getText().toString());
        // no progress bar and no install tip before the download
        assertTrue(root.findViewById(R.id.fl_download_progress).getVisibility() != View.VISIBLE);
        assertTrue(root.findViewById(R.id.tv_install_tip).getVisibility() != View.VISIBLE);

        // The first tap on the action starts the download.
        tap(root.findViewById(R.id.iv_action));
        TextView progress = root.findViewById(R.id.progress_text);
        // The download counts as done only when the install tip and the action button are both
        // visible and the progress text is set; any one alone may be a half-updated view.
        waitFor(() -> root.findViewById(R.id.tv_install_tip).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.iv_action).getVisibility() == View.VISIBLE
                && progress.getText().length() > 0);
        assertEquals("奖励加载中100%", progress.getText().toString());
        assertEquals("安装并打开新版本即可领取奖励", ((TextView) root.findViewById(R.id.tv_install_tip)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "matrix_crazygame_6704.apk");
        // 256 * 1024 = 262144 bytes, allowed to differ by 64 either way.
        assertEquals(256 * 1024, apk.length(), 64);

        // The second tap on the same action offers the install.
        tap(root.findViewById(R.id.iv_action));
        // The install is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.game.matrix_crazygame.ezdistfileprovider", install.getData().getAuthority());
        // The downloaded version code is remembered so a later start as that version can claim the
        // reward.
        assertEquals(6704, PrefUtil.getKeyInt("upgrade_apk_version_code", 0));
    }

    /** Started as the version it upgraded to, the home activity claims the upgrade reward once: its
     *  reward dialog shows, the flag is cleared, and closing it goes on to the upgrade check. A
     *  second claim is refused by the server and shows no reward. */
    @Test
    public void theUpgradedVersionIsRewardedOnceThenChecksForUpgrades() throws Exception {
        // 6703 is the running version, so this start counts as having just upgraded to it.
        PrefUtil.setKey("upgrade_apk_version_code", 6703);
        TPDTabActivity tab = startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetDoubleCupsDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof GetDoubleCupsDialog && reward.isShowing());
        // The flag is cleared once the claim is made, whether the server grants it or not.
        assertEquals(0, PrefUtil.getKeyInt("upgrade_apk_version_code", -1));
        // The upgrade check waits until the reward dialog is closed.
        reward.findViewById(R.id.close).performClick();
        waitFor(() -> upgradeDialog(tab) != null);
        assertTrue(upgradeDialog(tab) != null);

        PrefUtil.setKey("upgrade_apk_version_code", 6703);
        // A second start with the flag set again; this time the server refuses the already-paid
        // reward.
        Robolectric.buildActivity(TPDTabActivity.class).setup();
        waitFor(() -> PrefUtil.getKeyInt("upgrade_apk_version_code", -1) == 0);
        assertEquals("该版本更新奖励只发一次哦", ShadowToast.getTextOfLatestToast());
        // Shown dialogs pile up across both starts, so exactly one reward dialog means the refusal
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GetDoubleCupsDialog).count());
    }

    /** The app is the latest version: the check finishes and no dialog shows. */
    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        // Equal to the app's own version, so the server has nothing newer.
        MediationApi.setLatestVersionCode(6703);
        TPDTabActivity tab = startHome();
        Application app = RuntimeEnvironment.getApplication();
        // The last request time is written when the check's answer has been handled.
        waitFor(() -> app.getSharedPreferences("ezdist_upgrade", 0).getLong("KEY_LAST_REQUEST_TIME", 0) > 0);
        assertTrue(app.getSharedPreferences("ezdist_upgrade", 0).getLong("KEY_LAST_REQUEST_TIME", 0) > 0);
        // An offer would show its dialog within a few rounds of the answer.
        waitFor(() -> upgradeDialog(tab) != null, 20);
        // The bounded wait above is expected to run out; it only gives a late offer a chance to
        // appear.
        assertNull(upgradeDialog(tab));
    }

    /** The dialog's cancel is a tracked click: it still warns, then closes the dialog, and the tracker records it. */
    @Test
    public void theTrackedCancelClickRunsItsActionAndIsRecorded() throws Exception {
        TPDTabActivity tab = startHome();
        waitFor(() -> upgradeDialog(tab) != null && upgradeDialog(tab).getView() != null);
        View cancel = upgradeDialog(tab).getView().findViewById(R.id.tv_cancel);
        cancel.performClick();
        // what the tracker recorded (its recorder keeps the events to itself)
        Field recorded = Tracer.TraceRecorder.class.getDeclaredField("events");
        recorded.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<String> events = (List<String>) recorded.get(Tracer.getInstance().getTraceManager().getTraceRecorder());
        // The recorded event ends with the clicked view's id name.
        assertTrue(events.toString(), events.get(events.size() - 1).endsWith("#tv_cancel"));
        // The first cancel only warns; this second one closes the dialog.
        cancel.performClick();
        // Runs the posted fragment removal so the lookup sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(upgradeDialog(tab));

        // an offer of dialog_type 0 has no cancel
        UpgradeDialog.newInstance(new UpgradeDataBean(1, "matrix_crazygame_6704.apk", "https://upgrade.example/lamech/upgrade/apk/"
                + "matrix_crazygame_6704.apk", 6704, "6.7.4", 3, 0, "6.7.4"), null).show(tab.getSupportFragmentManager(), "upgradeDialog");
        // show() commits later; idling runs the transaction so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgradeDialog(tab).getView().findViewById(R.id.tv_cancel).getVisibility() != View.VISIBLE);
    }
}
