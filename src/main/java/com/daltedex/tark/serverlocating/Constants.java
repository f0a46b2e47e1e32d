/*
 * Holds the region codes, scheme names, default ports and China host strings that ServerRegion
 * hands out and ServerLocator joins into addresses.
 */
package com.daltedex.tark.serverlocating;

public class Constants {
    public static final int SERVER_REGION_UNKNOWN = 0;
    public static final int SERVER_REGION_CHINA = 2;

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    public static final String DALTEDEX_SERVER_ADDRESS_CHINA = "server-cn.example";
    public static final String STATIC_PATH = "/static";
    /**
     * Host plus path with no scheme, giving server-cn.example/static.
     */
    public static final String STATIC_SERVER_ADDRESS_CHINA = DALTEDEX_SERVER_ADDRESS_CHINA + STATIC_PATH;
    public static final String CDN_SERVER_ADDRESS_CHINA = "cdn-cn.example";
    /**
     * A format template whose host has one %s slot; ServerLocator returns it unfilled.
     */
    public static final String CLOUD_INPUT_SERVER_ADDRESS_CHINA = "http://%s" + ".cloud-input" + ".example:8890";


}
