package com.daltedex.dialer.base.advertisement.util;

import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * Ad switch of the base layer; it is the app's ad gate (AdGateUtil).
 */
public class AdUtils {

    /**
     * Asks AdGateUtil on every call, so the answer follows the gate's current state.
     */
    public static boolean isAdOpen() {
        return AdGateUtil.isAdOpen();
    }
}
