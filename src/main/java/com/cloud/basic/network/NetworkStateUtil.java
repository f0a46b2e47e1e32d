package com.cloud.basic.network;

/**
 * The device's network state; the same check as com.cloud.basic.util.NetworkStateUtil.
 */
public class NetworkStateUtil {

    /**
     * Delegates, so both classes always give the same answer.
     */
    public static boolean isNetworkConnected() {
        return com.cloud.basic.util.NetworkStateUtil.isNetworkConnected();
    }
}
