package com.daltedex.smartdialer.gamecenter.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.cloud.autotrack.tracer.Tracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A woven click (onClick -> ClickAspect.aroundClick -> closure) still runs its own action and is
 * recorded by the tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRewardCloseClickTrackingTest {
    @Test
    public void aTrackedClickRunsItsActionAndIsRecorded() {
        Tracer.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdRewardDialogFragment fragment = AdRewardDialogFragment.newInstance(null, "desc", null);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "reward").commitNow();
        Button close = new Button(activity);
        activity.setContentView(close);
        int before = Tracer.getInstance().getTraceManager().getTraceRecorder().getEvents().size();

        new AdRewardCloseClickListener(fragment).onClick(close);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fragment.isAdded());
        List<String> events = Tracer.getInstance().getTraceManager().getTraceRecorder().getEvents();
        assertTrue(events.toString(), events.size() > before && events.get(events.size() - 1).startsWith("click Button"));
    }
}
