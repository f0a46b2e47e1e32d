package com.daltedex.smartdialer.push;

import android.content.Intent;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * The app side of the Lamech push: records when the home page was opened from one of the app's
 * notifications (extra "type_from" = "FROM_NOTIFICATION") once push handling is set up (init).
 */
public class LamechManager {
    private static final LamechManager sInstance = new LamechManager();
    private boolean mInitialized;

    public static LamechManager getInstance() {
        return sInstance;
    }

    public void init() {
        mInitialized = true;
    }

    public void handlePushNotification(Intent intent) {
        // Before init() every intent is ignored, so opens that come before push setup are not
        // counted. A null intent or any other "type_from" records nothing.
        if (mInitialized && intent != null && "FROM_NOTIFICATION".equals(intent.getStringExtra("type_from"))) {
            StatRecorder.record("path_push", "notification_open", 1);
        }
    }
}
