package com.daltedex.business.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the business SDK: attachBaseContext hands on to attachBaseContextByDaemon,
 * the hook subclasses override (calling super) for work that must run before onCreate.
 */
public abstract class BBaseDaemonApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super comes first, so the base context is attached before the hook runs.
        super.attachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    public void attachBaseContextByDaemon(Context base) {
    }

    public abstract String getApplicationId();
}
