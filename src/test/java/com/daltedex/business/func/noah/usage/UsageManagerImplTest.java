/*
 * Checks that records made through bbase.usage() reach a registered BBaseUsageRecordListener as
 * key=value, both plain and typed records. They stop reaching it once it is removed. bbase is
 * initialised and the implementation registered and set up before the listener is added, in that
 * order.
 */
package com.daltedex.business.func.noah.usage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daltedex.business.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.tark.rainbow_usage.RainbowUsageHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsageManagerImplTest {

    /** bbase.usage() records reach the collector's listeners; ad events without a rainbow assist are dropped. */
    @Test
    public void recordsReachTheCollector() {
        Application app = RuntimeEnvironment.getApplication();
        bbase.init(app, new AccountConfig(app.getPackageName(), new AccountConfig.Init(false), null, null), "test", false);
        RainbowUsageHelper.sRainbowUsageAssist = null; // the app's own start sets one; this test has none
        UsageManagerImpl.registerInstance();
        bbase.usage().init();
        final List<String> records = new ArrayList<>();
        BBaseUsageRecordListener listener = (key, value) -> records.add(key + "=" + value);
        bbase.usage().addUsageRecordListener(listener);

        bbase.usage().record("rate_show", 3);
        // The listener gets the type, "game", as key with the value; the "level" name does not
        // show in what it hears.
        bbase.usage().recordByType("game", "level", 7L);
        // With no rainbow assist set above, the ad click leaves no record for the listener, as the
        // expected list shows.
        bbase.usage().recordADClick(12, "extra", null);
        bbase.usage().removeUsageRecordListener(listener);
        // Recorded after removal, so it must be missing from the list.
        bbase.usage().record("after_remove", true);

        assertEquals("[rate_show=3, game=7]", records.toString());
    }
}
