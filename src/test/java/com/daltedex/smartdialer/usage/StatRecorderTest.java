package com.daltedex.smartdialer.usage;

import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.game.matrix_crazygame.server.BusinessApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatRecorderTest {

    /** The home page records its activation when it resumes and sends the pending records, which
     *  reach the usage server stand-in. */
    @Test
    public void theHomePagesUsageRecordsReachTheUsageServer() throws Exception {
        startHomeTab();
        waitFor(() -> BusinessApi.usagePaths().contains("eden_path_active_in"));
        assertTrue(BusinessApi.usagePaths().toString(), BusinessApi.usagePaths().contains("eden_path_active_in"));
    }
}
