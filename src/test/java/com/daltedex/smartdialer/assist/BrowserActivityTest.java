package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** The web page opens at target_forward_url under its title; back steps through the page's history, then leaves. */
    @Test
    public void opensThePageAndBackLeavesIt() {
        String url = "file:///android_asset/privacy_policy_local.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("target_forward_url", url)
                .putExtra("target_forward_title", "隐私政策");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        DialerBaseWebView web = activity.findViewById(R.id.browser_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.browser_title)).getText().toString());

        // Robolectric's WebView keeps no history of its own: the two page visits are recorded by hand.
        shadowOf(web).pushEntryToHistory(url);
        web.loadUrl("file:///android_asset/lottery_rules.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/lottery_rules.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
