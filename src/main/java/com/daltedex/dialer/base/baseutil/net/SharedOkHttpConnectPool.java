package com.daltedex.dialer.base.baseutil.net;

import okhttp3.ConnectionPool;

/**
 * One connection pool shared by the app's OkHttp clients.
 */
public class SharedOkHttpConnectPool {
    /**
     * Clients built on this one pool reuse each other's idle connections.
     */
    private static final ConnectionPool sInst = new ConnectionPool();

    public static ConnectionPool getInst() {
        return sInst;
    }
}
