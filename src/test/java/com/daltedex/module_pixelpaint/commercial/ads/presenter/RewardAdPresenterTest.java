package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.eldedor.android.mediation.api.IMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdPresenterTest {

    /** A reward video that cannot be had falls back to the stream-ad dialog, and the caller hears of it. */
    @Test
    public void aFailedVideoFallsBackToTheInfoFlowDialog() {
        // Ads run after the launcher's privacy consent, which sets up the business SDK (bbase).
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        presenter.onFetchAdFailed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof RewardFailInfoFlowAdDialog);
        assertTrue(shown.isShowing());
        assertEquals(1, failed[0]);
    }
}
