package com.daltedex.tark.serverlocating;

import android.content.Context;

/**
 * What the host gives the server locator: its context, and in debug mode the overrides of each
 * endpoint (null keeps the region's own value).
 */
public abstract class AbsServerLocatorAssist {
    public abstract Context getContext();

    public abstract boolean isDebugMode();

    /**
     * Every debug getter returns null here, so a subclass overrides only the endpoints it changes.
     */
    public String getDebugServerAddress(int region) {
        return null;
    }

    /**
     * Integer rather than int, so null can mean no override; isHttps selects which of the two
     * ports.
     */
    public Integer getDebugServerPort(int region, boolean isHttps) {
        return null;
    }

    public String getDebugStaticServerAddress(int region) {
        return null;
    }

    public String getDebugCloudInputServerAddress(int region) {
        return null;
    }

    public String getDebugCDNServerAddress(int region) {
        return null;
    }

    public Integer getDebugServerRegion() {
        return null;
    }

    public String getDebugMnc() {
        return null;
    }

    public String getDebugLocale() {
        return null;
    }
}
