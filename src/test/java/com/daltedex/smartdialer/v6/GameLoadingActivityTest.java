package com.daltedex.smartdialer.v6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLoadingActivityTest {

    @Test
    public void opensTheHomeScreenOnceTheDataIsReady() throws Exception {
        GameLoadingActivity activity = Robolectric.buildActivity(GameLoadingActivity.class).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
