package com.daltedex.business.func.ttapplog;

import android.app.Activity;

import java.util.Map;

/**
 * The TT (Toutiao) app log of the business SDK: page resume/pause, the user id, typed game events
 * and custom events. Implemented by TTAppLogManagerImpl.
 */
public abstract class TTAppLogManager {
    public abstract void init();

    public abstract void recordActivityResume(Activity activity);

    public abstract void recordActivityPause(Activity activity);

    public abstract void setUserUniqueId(String userUniqueId);

    /**
     * Typed events; their fields are in TTLogEvent.
     */
    public abstract void recordEvent(TTLogEvent ttLogEvent);

    /**
     * Custom events by name, for anything TTLogEvent does not cover.
     */
    public abstract void recordEvent(String eventName, Map<String, Object> params);
}
