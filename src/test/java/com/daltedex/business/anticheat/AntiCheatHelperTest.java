/*
 * Drives a real touch through the home activity after privacy consent, then checks the record that
 * the anti-cheat processor serializes into the app's files directory. The stored helper is polled
 * until exactly one digit-named file deserializes as a whole UploadInfo. The test then checks the
 * event count, the first event's action and the second event's press time.
 */
package com.daltedex.business.anticheat;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.server.LocalServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatHelperTest {

    /** A touch on the home page (down, up) is stored by the processor as one record of two events. */
    @Test
    public void storesTheTouchesOfTheHomePage() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The privacy consent sets up bbase with anti-cheat on.
        UserPrivacyManager.getInstance().agree(app);
        TPDTabActivity home = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Both events share the same down time and the up event is stamped 80 ms later, so the
        // stored press_time of the second event is that difference, "80".
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 100, 200, 0));

        // One-slot array so that the lambda passed to waitFor can hand back what it read.
        UploadInfo[] found = new UploadInfo[1];
        waitFor(() -> (found[0] = stored(app)) != null);
        UploadInfo info = found[0];
        assertNotNull(info);
        assertEquals("2", info.mlen);
        assertEquals(String.valueOf(MotionEvent.ACTION_DOWN), info.mes.get(0).action);
        assertEquals("80", info.mes.get(1).press_time);
    }

    /** The one record the processor stored, once it is written whole. */
    private static UploadInfo stored(Application app) {
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.matches("\\d+"));
        // Only a single non-empty file counts; zero files, several files or one empty file all
        // return null, and waitFor polls again.
        if (files != null && files.length == 1 && files[0].length() > 0) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]))) {
                return (UploadInfo) in.readObject();
            } catch (IOException | ClassNotFoundException stillWriting) {
                return null;
            }
        }
        return null;
    }
}
