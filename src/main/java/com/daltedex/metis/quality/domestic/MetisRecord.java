/*
 * Builds one AdRequestStateMessage when an ad request starts, stamping the request time. When the
 * fill result arrives, it completes the same object, stamps the fill time and logs the outcome.
 * Callers must keep the message returned by createRequest and pass it to onAdFilled; a null
 * message is ignored.
 */
package com.daltedex.metis.quality.domestic;

import android.util.Log;

import com.daltedex.metis.quality.model.AdRequestStateMessage;

/**
 * Records the quality of ad requests: each request and what it filled.
 */
public class MetisRecord {
    private static final String TAG = "MetisRecord";

    public static AdRequestStateMessage createRequest(String sdkVersion, int placement, int sspId, String adUnit,
                                                      String loaderType, int requestCount) {
        AdRequestStateMessage message = new AdRequestStateMessage();
        message.sdkVersion = sdkVersion;
        message.placement = placement;
        message.sspId = sspId;
        message.adUnit = adUnit;
        message.loaderType = loaderType;
        message.requestCount = requestCount;
        message.requestTime = System.currentTimeMillis();
        return message;
    }

    public static void onAdFilled(AdRequestStateMessage message, int filledCount, int errorCode, String errorMessage) {
        if (message == null) {
            return;
        }
        message.filledCount = filledCount;
        message.errorCode = errorCode;
        message.errorMessage = errorMessage;
        message.fillTime = System.currentTimeMillis();
        // Shows filled over requested, for example "filled 1/3" when one of three requested ads
        // came back.
        Log.d(TAG, "placement " + message.placement + " ssp " + message.sspId + " filled " + filledCount + "/"
                + message.requestCount + " code " + errorCode);
    }
}
