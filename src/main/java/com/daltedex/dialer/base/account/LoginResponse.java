/*
 * Gson data holder for the login answer: each JSON key maps to a private field with a getter and
 * setter. The cookie field is marked transient, so Gson neither reads nor writes it, and it stays
 * null until setCookie is called.
 */
package com.daltedex.dialer.base.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login endpoint. result_code 2000 with a non-empty result (the secret) is a
 * successful login; the cookie comes from the response header, not from the body.
 */
public class LoginResponse {
    @SerializedName("result_code")
    private int resultCode;

    /**
     * The JSON key result is read into the field named secret, so getSecret and setSecret stand
     * for that key.
     */
    @SerializedName("result")
    private String secret;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("err_msg")
    private String errMsg;

    @SerializedName("ticket")
    private String ticket;

    @SerializedName("weixin_ext")
    private String weixinExt;

    /**
     * Skipped by Gson because it is transient; it is filled only through setCookie, for example
     * with the joined cookies from the HTTP response.
     */
    private transient String cookie;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getWeixinExt() {
        return weixinExt;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
