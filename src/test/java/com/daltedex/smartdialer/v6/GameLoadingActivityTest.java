/*
 * Starts the loading activity under Robolectric, waits until it finishes on its own, then checks
 * that the activity it launched next is the home tab activity.
 */
package com.daltedex.smartdialer.v6;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLoadingActivityTest {

    @Test
    public void opensTheHomeScreenOnceTheDataIsReady() throws Exception {
        GameLoadingActivity activity = Robolectric.buildActivity(GameLoadingActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // Reads the last intent the activity's shadow recorded, because the finish alone would not
        // show where control went.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
