/*
 * Declares the endpoints that one server region provides: the main server address with its
 * separate HTTP and HTTPS ports, the static, cloud-input and CDN addresses, and a display name.
 */
package com.daltedex.tark.serverlocating;

/**
 * The endpoints of one server region.
 */
public interface IServerRegion {
    String getServerAddress();

    int getHttpPort();

    int getHttpsPort();

    String getStaticServerAddress();

    String getCloudInputServerAddress();

    String getDisplayName();

    String getCDNServerAddress();
}
