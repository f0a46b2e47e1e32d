/*
 * A plain mutable holder that callers fill field by field before a fetch: city and address start
 * as empty strings, every other String starts null and each int starts at 0.
 */
package com.daltedex.smartdialer.commercial;

/** The query of a web-ad request (see AdsNetworkFetcherImpl for the server's parameter names). */
public class DaltedexAdRequest {
    public String channel;
    public String version;
    public String adType;
    public int tu;
    public int number;
    public String adClass;
    public String networkType;
    public String requestType;
    public int width;
    public int height;
    public String city = "";
    public String address = "";
    public String longitude;
    public String latitude;
    public String callType;
    public String voipType;
    public String ito;
    public String et;
    public String ck;
    public String pf;
    public String contactname;
    public String openFreeCall;
}
