package com.daltedex.smartdialer.model;

import android.content.Context;
import android.webkit.WebSettings;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Holds the application context for the app's models, and sets up their environment: the WebView
 * user agent that the HTTP layer sends (pref "webview_user_agent").
 */
public class ModelManager {
    private static final String TAG = "ModelManager";
    private static Context sContext;

    public static void initialize(Context context) {
        // The application context is kept so the static field holds no activity; the given context
        // is used only when it has none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setupEnvironment(Context context) {
        try {
            // On failure the stored user agent keeps its earlier value.
            PrefUtil.setKey("webview_user_agent", WebSettings.getDefaultUserAgent(context));
        } catch (RuntimeException e) {
            // No WebView provider on this device.
            TLog.w(TAG, "no webview user agent: " + e);
        }
    }
}
