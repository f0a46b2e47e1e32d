/*
 * Every public overload funnels into show. show drops a null context or an empty message, builds
 * the toast on the application context and shows it on the main thread. It runs directly when the
 * caller is already there, and otherwise posts through a shared main-looper handler.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts, on the main thread whichever thread calls.
 */
public class ToastUtil {
    /**
     * Bound to the main looper at class load, so a thread with no looper of its own can still post
     * to it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The string is resolved only when the context is non-null, because getString needs one.
     */
    public static void showMessage(Context context, int resId) {
        if (context != null) {
            showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showMessage(Context context, String message, int duration) {
        show(context, message, duration, false);
    }

    public static void showMessageInCenter(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, true);
    }

    private static void show(final Context context, final String message, final int duration, final boolean center) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Using the application context keeps a posted toast from holding an activity that
                // may be gone by the time it runs.
                Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
