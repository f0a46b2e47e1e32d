/*
 * Saves and reads the chosen server region as an int in a private shared-preferences file. The
 * caller's default is returned when nothing has been saved.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;

/**
 * The server region kept for the next start.
 */
class Settings {
    private static final String PREFS = "server_locating";
    private static final String KEY_SERVER_REGION = "server_region";

    static int getServerRegion(Context context, int def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SERVER_REGION, def);
    }

    static void setServerRegion(Context context, int region) {
        // apply() writes to disk in the background, but the new value is visible to
        // getServerRegion at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SERVER_REGION, region).apply();
    }
}
