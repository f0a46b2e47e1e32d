/*
 * Turns an ad request into the web ad package fetched from the network.
 */
package com.daltedex.smartdialer.commercial;

public interface AdsNetworkFetcher {
    CommercialWebPackage fetchAdsPackageFromNetwork(DaltedexAdRequest request);
}
