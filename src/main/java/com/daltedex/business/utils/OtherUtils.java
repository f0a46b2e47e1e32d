/*
 * Sends the user to an app's store page, trying the market: scheme first and the Google Play web
 * page second.
 */
package com.daltedex.business.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherUtils {

    /** Opens the app-store page of the package; the store's web page when no store app is there. */
    public static void startToStoreByPkg(Context context, String pkg) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Each of the two intents needs the new-task flag when the context is not an Activity.
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
            // Returning here skips the web fallback; only ActivityNotFoundException reaches it,
            // and a second failure is just logged.
            return;
        } catch (ActivityNotFoundException ignored) {
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        if (!(context instanceof Activity)) {
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
