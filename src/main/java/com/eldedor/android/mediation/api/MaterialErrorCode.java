package com.eldedor.android.mediation.api;

/**
 * Why the last load of an ad space gave nothing.
 */
public enum MaterialErrorCode {
    ERROR_CODE_NONE,
    ERROR_CODE_NETWORK,
    ERROR_CODE_NO_FILL,
    ERROR_CODE_MEMORY,
    ERROR_CODE_NO_TU,
    ERROR_CODE_CONFIG
}
