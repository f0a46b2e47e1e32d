package com.daltedex.dialer.base.baseutil.net;

/**
 * What HttpClientWrapper.send() hands back: the status code, the body text and the cookies the
 * server set (the name=value part of each Set-Cookie, joined by "; "; null when there was none).
 */
public class NativeHttpResponse {
    public int code;
    public String body;
    public String cookie;

    /**
     * code is any HTTP status, not only 2xx; body is "" when the response had none.
     */
    public NativeHttpResponse(int code, String body, String cookie) {
        this.code = code;
        this.body = body;
        this.cookie = cookie;
    }
}
