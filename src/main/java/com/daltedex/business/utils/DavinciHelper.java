package com.daltedex.business.utils;

/**
 * Where the business SDK's own server (anti-cheat upload) lives: the host name, without scheme.
 */
public class DavinciHelper {
    /**
     * Host only, so callers add the scheme and path.
     */
    private static final String DOMAIN = "ads-service.example";

    public static String getDomain() {
        return DOMAIN;
    }
}
