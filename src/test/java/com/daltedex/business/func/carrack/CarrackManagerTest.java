/*
 * Drives CarrackManager end to end under Robolectric, with MediationManager set up with a single
 * KSPlatform entry. Incentive source 601 is created, a material requested for it, and the material
 * shown as a popup. Every callback appends to one events list, so the final check covers which
 * callbacks fired and their order. The load comes first, the reward comes during playback, and the
 * close comes only after the close button is pressed.
 */
package com.daltedex.business.func.carrack;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.sdk.MediationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarrackManagerTest {

    /** A reward video asked for an incentive space plays the stand-in's ad; the reward reaches the
     *  listener, and closing the ad reports the close. */
    @Test
    public void aRewardVideosRewardReachesTheListener() throws Exception {
        CarrackManager carrack = CarrackManager.getInstance();
        carrack.init(RuntimeEnvironment.getApplication());
        MediationManager.getInstance().init(RuntimeEnvironment.getApplication(), carrack, new JSONObject(
                "{\"platforms\":[{\"class\":\"com.eldedor.android.mediation.impl.ks.KSPlatform\","
                        + "\"config\":{\"KRUcMwZE\":\"ks-app\"}}]}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // The source is created under 601, the id both the request and the show use.
        carrack.getMediationManager().createIncentiveSource(601);

        carrack.requestMaterialBySourceName(601, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                events.add("loaded");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        }, null);
        waitFor(() -> events.contains("loaded"));
        // Comparing the whole list shows the load was reported once and no failure came.
        assertEquals("[loaded]", events.toString());

        carrack.showMaterialByPopup(601, () -> events.add("click"), () -> events.add("close"),
                new CarrackManager.OnPopupMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        events.add("show failed");
                    }

                    @Override
                    public void onSuccess(IPopupMaterial material) {
                        // Only an IIncentiveMaterial takes a reward listener, and it must be
                        // attached here, before the reward fires.
                        assertTrue(material instanceof IIncentiveMaterial);
                        ((IIncentiveMaterial) material).setOnMaterialRewardListener(() -> events.add("reward"));
                    }
                });
        waitFor(() -> events.contains("reward"));
        assertTrue(events.toString(), events.contains("reward"));

        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        ViewGroup page = ad.findViewById(android.R.id.content);
        // The close button is found by position, as the second child of the first view in the
        // dialog's content, so a change to that page's child order breaks this lookup.
        View closeButton = ((ViewGroup) page.getChildAt(0)).getChildAt(1);
        closeButton.performClick();
        waitFor(() -> events.contains("close"));
        // No "click" appears, since only the close button is pressed.
        assertEquals("[loaded, reward, close]", events.toString());
    }
}
