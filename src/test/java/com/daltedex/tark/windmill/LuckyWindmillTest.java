/*
 * Sets up the mediation manager with a single KSPlatform entry and an activity holder, opens a
 * popup source for space 701, then starts the windmill with a listener that logs each callback's
 * name. The loading activity is built from the intent that start() issued. The test checks that
 * only the show and ad-show callbacks fired, in that order.
 */
package com.daltedex.tark.windmill;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckyWindmillTest {

    /** The windmill opens its loading page, which shows an ad of its space and tells the listener. */
    @Test
    public void theWindmillShowsAnAdOfItsSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This one-slot array lets the anonymous uniform return an activity assigned later; it
        // stays null until the loading activity is built below.
        final Activity[] top = new Activity[1];
        MediationManager.getInstance().init(app, new IPlatformUniform() {
            @Override
            public Activity getActivityContext() {
                return top[0];
            }

            @Override
            public void trackAdClick(MaterialImpl material) {
            }

            @Override
            public void trackAdExpose(Object sdkAd, MaterialImpl material) {
            }

            @Override
            public Class<?> getAdmParserClass() {
                return null;
            }
        }, new JSONObject("{\"platforms\":[{\"class\":\"com.eldedor.android.mediation.impl.ks.KSPlatform\","
                + "\"config\":{\"KRUcMwZE\":\"ks-app\"}}]}"));
        // The popup source is created before start() and uses the same space, 701, that start() is
        // given.
        MediationManager.getInstance().createPopupSource(701);
        LuckyWindmill.init(MediationManager::getInstance);
        final List<String> events = new ArrayList<>();
        LuckyWindmill.start(app, 701, new LuckyWindmill.Listener() {
            @Override
            public void onAdsShow() {
                events.add("adsShow");
            }

            @Override
            public void onAdsClick() {
                events.add("adsClick");
            }

            @Override
            public void onAdsClose() {
                events.add("adsClose");
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onTryAgain() {
                events.add("tryAgain");
            }

            @Override
            public void onExit() {
                events.add("exit");
            }
        });

        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building the activity from the recorded intent runs the loading page, and storing it in
        // the holder makes it the activity context the platform gets.
        top[0] = Robolectric.buildActivity(LuckyWindmillLoadActivity.class, intent).setup().get();
        waitFor(() -> events.contains("adsShow"));
        // The exact list also shows that no click, close, retry or exit callback fired around the
        // ad.
        assertEquals("[show, adsShow]", events.toString());
    }
}
