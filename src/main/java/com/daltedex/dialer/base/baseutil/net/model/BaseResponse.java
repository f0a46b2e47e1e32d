package com.daltedex.dialer.base.baseutil.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the server's answers: a result code, the payload, an error message and the
 * server time in seconds.
 */
public class BaseResponse<T> {
    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("err_msg")
    public String errMsg;

    @SerializedName("result")
    public T result;

    /**
     * Seconds, not milliseconds. A field absent from the JSON stays 0 or null.
     */
    @SerializedName("timestamp")
    public int timestamp;
}
