package com.daltedex.business.func.umeng;

import android.app.Activity;

import java.util.Map;

/**
 * Umeng analytics and push of the business SDK. Implemented by UmengManagerImpl.
 */
public abstract class UmengManager {
    public abstract void init();

    public abstract void onAppStart(Activity activity);

    public abstract void record(String key, String value);

    /**
     * Several values under one key, where record(key, value) sends a single string.
     */
    public abstract void record(String key, Map<String, Object> values);

    public abstract void doTest();

    public abstract void destroy();
}
