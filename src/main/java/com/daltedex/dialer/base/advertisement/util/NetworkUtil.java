package com.daltedex.dialer.base.advertisement.util;

/**
 * Network state for the ad code; the same check as the base layer's NetworkUtil.
 */
public class NetworkUtil {

    /**
     * Fully qualified because this class has the same simple name.
     */
    public static boolean isNetworkAvailable() {
        return com.daltedex.dialer.base.baseutil.net.NetworkUtil.isNetworkAvailable();
    }
}
