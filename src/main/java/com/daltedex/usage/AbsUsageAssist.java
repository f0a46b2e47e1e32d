package com.daltedex.usage;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What the app tells the usage SDK: its context, the usage server, the token, timeouts, and which
 * info types it may upload. UsageRecorder asks it on every record.
 */
public abstract class AbsUsageAssist {

    protected abstract Context getContext();

    protected abstract String getServerAddress();

    protected abstract String getForCorrectTimeUrl();

    protected abstract String getToken();

    protected abstract boolean getLocation();

    protected abstract boolean isDebugMode();

    protected abstract boolean canUploadInfo(int info);

    protected abstract List getProxyAddress();

    /**
     * UsageRecorder.send puts this port into the usage URL, so override it when the server listens
     * on a port other than 80.
     */
    protected int getHttpPort() {
        return 80;
    }

    protected abstract int getInfoInterval(int info);

    /**
     * Read in milliseconds, and only in UsageRecorder.initialize, so a changed value takes effect
     * only after another initialize.
     */
    protected abstract int getUrlConnectTimeout();

    protected abstract int getUrlReadTimeout();

    protected abstract void afterRecord(String tag, String event, Map<String, Object> params);

    protected abstract void onStrategyUpdate(boolean success);

    protected abstract void onTokenInvalid();
}
