/*
 * Stand-in for the Umeng push SDK (PushAgent): not the real push service. register() reports a
 * device token to the callback on the main thread, or a failure when UMConfigure.init has not run;
 * the token is made once per install from a random UUID and kept in the app's SharedPreferences.
 * No push messages arrive.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREF_NAME = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent sInstance;

    private final Context mContext;
    private String mResourcePackageName;
    private int mAppStartCount;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public void register(final IUmengRegisterCallback callback) {
        final boolean ready = UMConfigure.isInit();
        final String token = ready ? deviceToken() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ready) {
                    callback.onSuccess(token);
                } else {
                    callback.onFailure("-1", "UMConfigure.init has not been called");
                }
            }
        });
    }

    public void onAppStart() {
        mAppStartCount++;
        if (UMConfigure.isLogEnabled()) {
            Log.i(TAG, "onAppStart " + mAppStartCount + " resources=" + mResourcePackageName);
        }
    }

    private synchronized String deviceToken() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
