/*
 * Follows the privacy-policy link in the launcher's update notice into BrowserActivity and checks
 * the loaded URL, the title and the back handling. Consent is given and an old policy date is
 * stored first, so the launcher built afterwards shows the notice fragment tagged privacy_upgrade.
 * Its first clickable span starts the browser intent, which is then built into a real activity.
 */
package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** The link in the launcher's notice of an updated privacy policy opens the policy page under its
     *  title; back steps through the page's history, then leaves. */
    @Test
    public void opensThePageAndBackLeavesIt() {
        String url = "file:///android_asset/privacy_policy_local.html";
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        PrefEssentialUtil.setKey("user_privacy_policy_date", "2020-01-01");
        TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        TextView notice = launcher.getFragmentManager().findFragmentByTag("privacy_upgrade").getView()
                .findViewById(R.id.upgrade_content);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        DialerBaseWebView web = activity.findViewById(R.id.browser_web);
        // The shadow records the last URL passed to loadUrl, which must be the bundled policy
        // page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.browser_title)).getText().toString());

        // Robolectric's WebView keeps no history of its own: the two page visits are recorded by hand.
        shadowOf(web).pushEntryToHistory(url);
        web.loadUrl("file:///android_asset/lottery_rules.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/lottery_rules.html");
        activity.onBackPressed();
        // The first back steps back in the page once and keeps the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With the history stepped back, the second back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
