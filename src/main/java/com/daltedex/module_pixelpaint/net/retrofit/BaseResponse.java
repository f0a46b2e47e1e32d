package com.daltedex.module_pixelpaint.net.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply: result code (2000 is success), the result, an error text and the
 * server time in seconds.
 */
public class BaseResponse<T> {
    @SerializedName("result_code")
    public int resultCode;
    @SerializedName("result")
    public T result;
    @SerializedName("err_msg")
    public String errMsg;
    /**
     * Kept as text; nothing here parses it.
     */
    @SerializedName("timestamp")
    public String timestamp;
}
