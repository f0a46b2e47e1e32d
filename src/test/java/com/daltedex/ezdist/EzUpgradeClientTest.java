/*
 * Runs one upgrade check against the local server for a given installed version code and returns
 * what the listener's showDialog received. A check from 6703 is offered 6704 with a download URL,
 * and a check from 6704 is offered nothing.
 */
package com.daltedex.ezdist;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.daltedex.ezdist.model.AppVersionInfo;
import com.daltedex.ezdist.model.UpgradeDataBean;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EzUpgradeClientTest {

    /** Checks once for the given app version; returns what the listener was shown ("none" for null). */
    private static Object check(int versionCode) throws Exception {
        LocalServer.start();
        // The config's record callback is left empty; the test reads only what the listener shows.
        EzUpgradeClient.INSTANCE.init(RuntimeEnvironment.getApplication(), new AppVersionInfo(versionCode, "app", "1"),
                new EzUpgradeConfig() {
                    @Override
                    public void record(String category, String action, HashMap<String, Object> kv) {
                    }
                });
        final Object[] shown = new Object[1];
        EzUpgradeClient.INSTANCE.checkUpgrade(new OnEzUpgradeListener() {
            @Override
            public void showDialog(UpgradeDataBean data) {
                // Null is mapped to the marker "none" so that a call with no offer still fills the
                // slot and ends the wait below.
                shown[0] = data == null ? "none" : data;
            }

            @Override
            public void upgradeSuccessful() {
            }
        });
        // Polls until showDialog has run, whatever it received.
        waitFor(() -> shown[0] != null);
        return shown[0];
    }

    @Test
    public void theServerOffersANewerVersion() throws Exception {
        Object shown = check(6703);
        assertNotNull(shown);
        UpgradeDataBean data = (UpgradeDataBean) shown;
        assertEquals(Integer.valueOf(6704), data.getApk_version_code());
        assertNotNull(data.getApk_download_url());
    }

    @Test
    public void theLatestVersionGetsNoOffer() throws Exception {
        assertEquals("none", check(6704));
    }
}
