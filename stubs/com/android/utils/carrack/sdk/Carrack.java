/*
 * Stand-in for the Carrack ad SDK's state holder (obfuscated static field "j"): it keeps, per ad
 * space, why its last load gave nothing, as the mediation layer reports it, for the usage records.
 */
package com.android.utils.carrack.sdk;

import com.eldedor.android.mediation.api.MaterialErrorCode;

import java.util.HashMap;
import java.util.Map;

public class Carrack {
    public static final Carrack j = new Carrack();

    private final Map<Integer, MaterialErrorCode> errorCodes = new HashMap<>();
    private final Map<Integer, Integer> configErrorCodes = new HashMap<>();

    public synchronized MaterialErrorCode getMaterialErrorCode(int adId) {
        MaterialErrorCode code = errorCodes.get(adId);
        return code != null ? code : MaterialErrorCode.ERROR_CODE_NONE;
    }

    /** The config error of a space: 0, or 1 when the space had no ad kind configured. */
    public synchronized int getMaterialConfigErrorCode(int adId) {
        Integer code = configErrorCodes.get(adId);
        return code != null ? code : 0;
    }

    public synchronized void setMaterialErrorCode(int adId, MaterialErrorCode code) {
        errorCodes.put(adId, code);
        configErrorCodes.put(adId, code == MaterialErrorCode.ERROR_CODE_NO_TU || code == MaterialErrorCode.ERROR_CODE_CONFIG ? 1 : 0);
    }
}
