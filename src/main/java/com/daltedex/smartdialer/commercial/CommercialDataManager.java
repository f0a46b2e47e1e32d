/*
 * Declares how ads are cached from the network, with a callback whose onAdsReady signals
 * readiness, plus ad-position queries and clearing of a tu's local ad path.
 */
package com.daltedex.smartdialer.commercial;

public interface CommercialDataManager {
    void tryCacheAdsFromNetwork(DaltedexAdRequest adRequest, ICacheAdsResourceCallback callback);
    void tryCacheAdsFromNetwork(DaltedexAdRequest adRequest, ICacheAdsResourceCallback callback, String htmlFileName);
    void tryCacheControlServerDataFromNetwork(int adsnum, int[] adsrc);
    int getCurrentAdPosition();
    boolean hasShownAllAds();
    void clearLocalAdsPath(int tu);

    interface ICacheAdsResourceCallback {
        void onAdsReady();
    }
}
