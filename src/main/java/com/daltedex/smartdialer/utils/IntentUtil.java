/*
 * Opens the privacy policy or the user agreement in the in-app BrowserActivity, with the page
 * title and URL taken from string resources and passed as extras. It can also check whether any
 * activity can handle a given intent.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.game.matrix_crazygame.R;

public class IntentUtil {

    /**
     * Resolves through the application context's package manager, so no Activity is needed. The
     * result is true when at least one activity matches the intent.
     */
    public static boolean hasActivityResolver(Intent intent) {
        return intent.resolveActivity(BaseUtil.getAppContext().getPackageManager()) != null;
    }

    public static void startPrivacyPage(Context context) {
        startBrowser(context, context.getString(R.string.privacy_policy_title), context.getString(R.string.privacy_policy_url));
    }

    public static void startAgreementPage(Context context) {
        startBrowser(context, context.getString(R.string.user_agreement_title), context.getString(R.string.user_agreement_url));
    }

    private static void startBrowser(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK or startActivity throws. An Activity opens the page in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("target_forward_title", title);
        intent.putExtra("target_forward_url", url);
        context.startActivity(intent);
    }
}
