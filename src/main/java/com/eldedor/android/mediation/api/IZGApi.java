package com.eldedor.android.mediation.api;

/**
 * Tracks clicks on app-download ads (the ZG monitor).
 */
public interface IZGApi {
    /**
     * materialSpace through innerGroupIndex are the values MaterialImpl.attach copies from the
     * loading request.
     */
    void trackAppAd(int materialSpace, int configId, int sspId, String placement, int outerGroupIndex,
                    int innerGroupIndex, String packageName, String appName, Object adm, String downloadUrl,
                    boolean autoDownload, double ecpm);
}
