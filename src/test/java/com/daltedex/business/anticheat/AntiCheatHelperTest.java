package com.daltedex.business.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltedex.business.AccountConfig;
import com.daltedex.business.bbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiCheatHelperTest {

    /** A touch on the main page (down, up) is stored by the processor as one record of two events. */
    @Test
    public void storesTheTouchesOfTheMainPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bbase.init(app, new AccountConfig(app.getPackageName(), new AccountConfig.Init(true), null, null), "test", false);
        long down = SystemClock.uptimeMillis();
        AntiCheatHelper.get().collectMainPageInfo(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        AntiCheatHelper.get().collectMainPageInfo(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 100, 200, 0));

        UploadInfo info = null;
        for (int i = 0; i < 200 && info == null; i++) {
            Thread.sleep(25);
            File[] files = app.getFilesDir().listFiles();
            if (files != null && files.length == 1 && files[0].length() > 0) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]))) {
                    info = (UploadInfo) in.readObject();
                } catch (IOException stillWriting) {
                    info = null;
                }
            }
        }
        assertNotNull(info);
        assertEquals("2", info.mlen);
        assertEquals(String.valueOf(MotionEvent.ACTION_DOWN), info.mes.get(0).action);
        assertEquals("80", info.mes.get(1).press_time);
    }
}
