package com.daltedex.dialer.base.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the logout endpoint; result_code 2000 is a done logout. The cookie comes from the
 * response header, not from the body.
 */
public class LogoutResult {
    @SerializedName("result_code")
    private int resultCode;

    @SerializedName("err_msg")
    private String errMsg;

    /**
     * transient: Gson skips it, so it is filled only through setCookie from the response header.
     */
    private transient String cookie;

    public int getResultCode() {
        return resultCode;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
