/*
 * Sets up the app as it is after consent, with "is_zhitou_open" stored in the experiment
 * preferences and read in. KSPlatform and TCPlatform are then set to fill no ad for the reward
 * position. startRewardAD goes down the failure path: onFetchAdFailed fires once and
 * RewardFailInfoFlowAdDialog appears. Once that dialog's own direct-ad load has answered, its
 * close button closes it and RewardAdFailedZhuitouAdDialog is shown. Reflection reads the dialog's
 * private status field, since nothing else shows when that load has answered.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.dialog.RewardAdFailedZhuitouAdDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.sdk.MediationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdPresenterTest {

    /**
     * A reward video that no platform fills falls back to the stream-ad dialog, which shows a stream
     * ad; with direct ads on, closing it opens the direct-ad (zhuitou) dialog. The caller hears of
     * the failure.
     */
    @Test
    public void aVideoWithoutFillFallsBackToTheStreamAndDirectAdDialogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit, not apply, writes the flag before the next lines run, so the forced experiment
        // update sees direct ads as on.
        app.getSharedPreferences("ezalter_params", Context.MODE_PRIVATE).edit().putString("is_zhitou_open", "true").commit();
        // Ads run after the launcher's privacy consent, which sets up the business SDK (bbase).
        UserPrivacyManager.getInstance().agree(app);
        Controller.getInst().forceUpdateExperimentResult();
        // Both platforms answer "no ad" for the video's position, as the real SDKs do without fill.
        String noFill = "\"placements\":{\"" + Constants.AD_PROP_REWARD_TU + "\":\"0\"}";
        MediationManager.getInstance().init(app, bbase.carrack(), new JSONObject("{\"platforms\":["
                + "{\"class\":\"com.eldedor.android.mediation.impl.ks.KSPlatform\",\"config\":{\"KRUcMwZE\":\"ks\"}," + noFill + "},"
                + "{\"class\":\"com.eldedor.android.mediation.impl.tc.TCPlatform\",\"config\":{\"app_id\":\"tc\"}," + noFill + "}]}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An array so the anonymous listener can count into it; the later check of exactly 1 shows
        // the failure was reported once in all.
        final int[] failed = {0};
        RewardAdPresenter presenter = new RewardAdPresenter(activity, Constants.AD_PROP_REWARD_TU, new IRewardPopListener() {
            @Override public void onAdShow() { }
            @Override public void onReward(List<Object> records) { }
            @Override public void onAdClose(List<Object> records) { }
            @Override public void onFetchAdSuccess(IMaterial material) { }
            @Override public void onAdClick() { }
            @Override public void onFetchAdFailed() { failed[0]++; }
            @Override public void onAdDisable() { }
            @Override public void onVideoComplete() { }
        });

        presenter.startRewardAD(null);
        // The wait also requires the close button, so the dialog's layout is in place before it is
        // used.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardFailInfoFlowAdDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.right_top_close) != null));
        Dialog fallback = ShadowDialog.getLatestDialog();
        assertEquals(1, failed[0]);
        // A non-empty title shows the dialog filled in its text.
        assertTrue(((TextView) fallback.findViewById(R.id.title)).getText().length() > 0);

        assertTrue(waitFor(() -> zhuitouLoadEnded(fallback))); // it loads beside the stream ad

        resetClickGuards();
        fallback.findViewById(R.id.right_top_close).performClick();
        // Idling lets the close and the opening of the next dialog run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!fallback.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdFailedZhuitouAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The fallback dialog's own direct-ad load has answered (its status is no longer WAIT, 0). */
    private static boolean zhuitouLoadEnded(Dialog fallback) {
        try {
            // The field is looked up by name, so renaming it fails the test with an AssertionError
            // rather than a wrong answer.
            Field status = RewardFailInfoFlowAdDialog.class.getDeclaredField("mZhuitouAdStatus");
            status.setAccessible(true);
            return status.getInt(fallback) != 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
