package com.daltedex.smartdialer.model.net;

/**
 * The home page's activity banner: its pictures and link, the app it needs, and the activity's
 * state (1 upcoming, 2 running, 3 ended) with its times in seconds.
 */
public class HomeActivityInfo {
    public boolean isHide;
    public String bannerUrl;
    public String h5Url;
    public String appName;
    public String statusUrl;
    public int status;
    public int leftSeconds;
    /**
     * Time stamps are in seconds, so multiply by 1000 before comparing with currentTimeMillis.
     */
    public long startTimeStamp;
    public long endTimeStamp;
    public long nextStartTimeStamp;
    public long nextEndTimeStamp;
}
