package com.daltedex.metis.quality.model;

/**
 * The state of one ad request for the quality report: what was asked and what came back.
 */
public class AdRequestStateMessage {
    public String sdkVersion;
    public int placement;
    public int sspId;
    public String adUnit;
    public String loaderType;
    public int requestCount;
    /**
     * Milliseconds since the epoch. fillTime stays 0 until onAdFilled runs.
     */
    public long requestTime;
    public int filledCount;
    public int errorCode;
    public String errorMessage;
    public long fillTime;
}
