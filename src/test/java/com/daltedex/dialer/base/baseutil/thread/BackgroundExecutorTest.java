/*
 * Checks that tasks sharing one serial id run one after another in submission order, and that a
 * task cancelled by its id before it starts never runs. Task a is delayed 300 ms, yet b and d
 * still run after it.
 */
package com.daltedex.dialer.base.baseutil.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundExecutorTest {

    /** TPApplication's state tasks share one serial id and rely on running in the order handed in. */
    @Test
    public void tasksOfOneSerialIdRunInOrderAndCancelledOnesAreDropped() throws Exception {
        // A copy-on-write list is used because the tasks append from executor threads while the
        // test thread reads the list.
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> ran.add("a"), null, 300L, "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(() -> ran.add("b"), null, "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(() -> ran.add("c"), "task_c", "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(() -> {
            ran.add("d");
            done.countDown();
        }, null, "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.cancelAll("task_c", false);

        // Task d counts the latch down, so waiting on the latch covers every earlier task in the
        // series.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b", "d"), ran);
    }
}
