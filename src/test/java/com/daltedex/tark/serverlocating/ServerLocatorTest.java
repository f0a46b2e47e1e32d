/*
 * Builds an assist whose debug flag is chosen per call and whose debug port is fixed at 8443. It
 * then checks that ServerLocator gives the default HTTPS address without debug mode and the
 * port-overridden one with it.
 */
package com.daltedex.tark.serverlocating;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerLocatorTest {

    private static AbsServerLocatorAssist assist(final boolean debug) {
        return new AbsServerLocatorAssist() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public boolean isDebugMode() {
                return debug;
            }

            @Override
            public Integer getDebugServerPort(int region, boolean isHttps) {
                return 8443;
            }
        };
    }

    /** The China region's address, and in debug mode the assist's override of the port. */
    @Test
    public void theRegionAddressAndItsDebugOverride() {
        ServerLocator.initialize(assist(false));
        assertEquals("https://server-cn.example:443", ServerLocator.getFullServerAddress(true));
        // Initializing again replaces the earlier assist, so the same static locator now reports
        // port 8443 in place of 443.
        ServerLocator.initialize(assist(true));
        assertEquals("https://server-cn.example:8443", ServerLocator.getFullServerAddress(true));
    }
}
