/*
 * Stand-in for RxEasyHttp's CacheMode (renamed in the app as com.daltedex.android.http): how a
 * request uses the cache. Only the mode the app names is here.
 */
package com.daltedex.android.http.cache.entity;

public enum CacheType {
    /** Never cached: always from the network. */
    NO_CACHE
}
