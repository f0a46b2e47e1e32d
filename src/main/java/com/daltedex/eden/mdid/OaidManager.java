package com.daltedex.eden.mdid;

import android.content.Context;
import android.util.Log;

/**
 * The device's OAID (the advertising id of the MSA alliance). No MSA provider is on the device
 * here, so a request finds no id and the id stays unknown.
 */
public class OaidManager {
    private static final String TAG = "OaidManager";
    private static Context sContext;
    private static boolean sRequested;

    public static void init(Context context) {
        // Keeps the application context, so no activity is held.
        sContext = context.getApplicationContext();
    }

    public static void requestOaid(Context context, boolean force) {
        // Only the first request, or a forced one, runs. Later ones return at once.
        if (sRequested && !force) {
            return;
        }
        sRequested = true;
        Log.i(TAG, "no MSA provider on this device, OAID unknown");
    }
}
