package com.eldedor.android.mediation.api;

/**
 * Where the host hands in the optional services of the mediation layer.
 */
public class Repository {
    /**
     * Null until setZGApi runs, so callers of getZGApi must handle null.
     */
    private static IZGApi sZGApi;

    public static IZGApi getZGApi() {
        return sZGApi;
    }

    public static void setZGApi(IZGApi zgApi) {
        sZGApi = zgApi;
    }
}
