/*
 * Each test starts from a freshly built activity and a mediation config with three platform
 * entries. It requests material for one space and waits until the load callback reports finished
 * or failed. Space 501 has no placement entries and fills from the first platform. Space 502 is
 * mapped to position 0 on KSPlatform and fills from TCPlatform instead. Space 503 is mapped on
 * both of those platforms, fails, and has a no-fill error code recorded for it.
 */
package com.eldedor.android.mediation.loader;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.utils.carrack.sdk.Carrack;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.MaterialErrorCode;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads through BaseLoader and the platform adapters over the SDK stand-ins: Kuaishou first, then
 * Tencent; Baidu stays out (its app sid key is a hidden string).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLoaderTest {
    private Activity activity;
    /**
     * This single-slot holder is written by the anonymous callback and read by load(). It is a
     * field array because the callback can only capture effectively final references.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IPlatformUniform uniform = new IPlatformUniform() {
            @Override
            public Activity getActivityContext() {
                return activity;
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
        };
        // Kuaishou has no ad for position 0, so space 502 must fall back to Tencent; space 503 has
        // no ad anywhere.
        JSONObject config = new JSONObject("{\"platforms\":["
                + "{\"class\":\"com.eldedor.android.mediation.impl.ks.KSPlatform\",\"config\":{\"KRUcMwZE\":\"ks-app\"},"
                + "\"placements\":{\"502\":\"0\",\"503\":\"0\"}},"
                + "{\"class\":\"com.eldedor.android.mediation.impl.tc.TCPlatform\",\"config\":{\"app_id\":\"tc-app\"},"
                + "\"placements\":{\"503\":\"none\"}},"
                + "{\"class\":\"com.eldedor.android.mediation.impl.bd.BDPlatform\",\"config\":{}}]}");
        // Runs before every test with the activity just built, which getActivityContext then hands
        // to the platforms.
        MediationManager.getInstance().init(RuntimeEnvironment.getApplication(), uniform, config);
    }

    private String load(int space) throws InterruptedException {
        // Cleared first so that a value left by an earlier load cannot end the wait at once.
        result[0] = null;
        MediationManager.getInstance().requestMaterial(space, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                result[0] = "finished";
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        });
        // Waits until either callback has written the slot; the return value then tells which one
        // fired.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void anEmbeddedAdLoadsThroughTheFirstPlatform() throws Exception {
        assertEquals("finished", load(501));
        IMaterial material = MediationManager.getInstance().fetchMaterial(501);
        assertTrue(material instanceof IEmbeddedMaterial);
        // The id asserted here, 109, differs from the 101 asserted for space 502, which tells the
        // first platform's fill apart from the fallback's.
        assertEquals(109, material.getZGSSPId());
        assertEquals(501, material.getMediationSpace());
        assertNotNull(((IEmbeddedMaterial) material).getTitle());
    }

    @Test
    public void aPlatformWithoutFillFallsBackToTheNext() throws Exception {
        assertEquals("finished", load(502));
        IMaterial material = MediationManager.getInstance().fetchMaterial(502);
        assertNotNull(material);
        assertEquals(101, material.getZGSSPId());
    }

    @Test
    public void noFillAnywhereFailsAndIsRecorded() throws Exception {
        assertEquals("failed", load(503));
        // A failed load leaves nothing to fetch for the space, and the error code is read back for
        // that same space.
        assertNull(MediationManager.getInstance().fetchMaterial(503));
        assertEquals(MaterialErrorCode.ERROR_CODE_NO_FILL, Carrack.j.getMaterialErrorCode(503));
    }
}
