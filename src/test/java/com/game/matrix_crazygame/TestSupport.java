package com.game.matrix_crazygame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.module_pixelpaint.util.FastClickUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting while the main looper runs, and clearing the static click guards. */
public final class TestSupport {

    /** Sleeps 50 ms and idles the main looper, up to 200 rounds, until `done`; returns `done`. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 200);
    }

    public static boolean waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The guards keep their last click time in static state while Robolectric's clock restarts each test. */
    public static void resetClickGuards() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        last = FastClickUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(FastClickUtils.getInstance(), 0L);
    }
}
