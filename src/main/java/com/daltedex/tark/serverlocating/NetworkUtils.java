/*
 * Reads two device facts: the operator code of the registered mobile network and the locale string
 * from the app's resource configuration.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

class NetworkUtils {
    /** The MCC+MNC of the mobile network, or "" when there is none. */
    static String getMncNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives null here, which the next line turns into "" as well.
        String operator = tm != null ? tm.getNetworkOperator() : null;
        return operator != null ? operator : "";
    }

    static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default locale when the configuration has none; either way the
        // result looks like "en_US".
        return locale != null ? locale.toString() : Locale.getDefault().toString();
    }
}
