/*
 * Every send() derives a fresh OkHttpClient from one shared base client, built on first use. The
 * base client holds the shared connection pool and the LocalServer interceptor, so connections are
 * reused across wrappers while timeouts and protocol stay set per request. The setters change this
 * instance and return it, and send() reads the fields at call time, so one wrapper can be changed
 * and sent again.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.text.TextUtils;

import com.game.matrix_crazygame.server.LocalServer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking request builder over OkHttp for the account server: host, port, path, scheme, cookie and
 * body are set one by one, then send() runs the request on the calling thread. The constructor's
 * number is how many times send() tries before it gives up on network errors.
 */
public class HttpClientWrapper {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Content type of every POST body sent by send().
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sBaseClient;

    /**
     * At least 1, because the constructor clamps it.
     */
    private final int mTryTimes;
    private int mRequestMethod = METHOD_GET;
    private String mHost;
    /**
     * -1 means no explicit port; only a positive port is put in the URL, otherwise the scheme's
     * default is used.
     */
    private int mPort = -1;
    private String mApi = "/";
    private boolean mIsHttps;
    private String mCookie;
    private String mMessage;
    private int mVersion;
    private boolean mAllowRequestGzip = true;
    /**
     * Both timeouts default to 15 seconds.
     */
    private long mConnectTimeOutMs = 15000;
    private long mReadTimeOutMs = 15000;

    /**
     * For example, tryTimes 0 or -3 still gives one try.
     */
    public HttpClientWrapper(int tryTimes) {
        mTryTimes = Math.max(1, tryTimes);
    }

    /**
     * Any value other than METHOD_POST sends a GET.
     */
    public HttpClientWrapper requestMethod(int method) {
        mRequestMethod = method;
        return this;
    }

    public HttpClientWrapper host(String host) {
        mHost = host;
        return this;
    }

    public HttpClientWrapper port(int port) {
        mPort = port;
        return this;
    }

    public HttpClientWrapper api(String api) {
        mApi = api;
        return this;
    }

    public HttpClientWrapper isHttps(boolean isHttps) {
        mIsHttps = isHttps;
        return this;
    }

    public HttpClientWrapper cookie(String cookie) {
        mCookie = cookie;
        return this;
    }

    public HttpClientWrapper message(String message) {
        mMessage = message;
        return this;
    }

    /** 1 asks for HTTP/1.1 only; other values leave the protocol to OkHttp. */
    public HttpClientWrapper version(int version) {
        mVersion = version;
        return this;
    }

    public HttpClientWrapper allowRequestGzip(boolean allow) {
        mAllowRequestGzip = allow;
        return this;
    }

    /**
     * Stored in milliseconds; for example, 2 seconds becomes 2000.
     */
    public HttpClientWrapper connectTimeOut(long time, TimeUnit unit) {
        mConnectTimeOutMs = unit.toMillis(time);
        return this;
    }

    public HttpClientWrapper readTimeOut(long time, TimeUnit unit) {
        mReadTimeOutMs = unit.toMillis(time);
        return this;
    }

    /**
     * Runs the request; returns null when the address is incomplete or every try failed with a
     * network error. Any HTTP status comes back as a response.
     */
    public NativeHttpResponse send() {
        // A null or empty host returns null without touching the network.
        if (TextUtils.isEmpty(mHost)) {
            return null;
        }
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme(mIsHttps ? "https" : "http").host(mHost);
        // A port of 0 or below leaves the scheme's default port, 80 or 443.
        if (mPort > 0) {
            urlBuilder.port(mPort);
        }
        HttpUrl base = urlBuilder.build();
        // The path is resolved against the scheme and host. For example, "user/login" and
        // "/user/login" both give /user/login, and an empty api gives the root.
        HttpUrl url = base.resolve(TextUtils.isEmpty(mApi) ? "/" : mApi);
        // resolve returns null when the path cannot be parsed as a URL reference.
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(mCookie)) {
            builder.header("Cookie", mCookie);
        }
        // Asking for identity turns off the compressed response that OkHttp would otherwise
        // request and unpack itself.
        if (!mAllowRequestGzip) {
            builder.header("Accept-Encoding", "identity");
        }
        if (mRequestMethod == METHOD_POST) {
            // A null message is sent as an empty body with the JSON content type.
            builder.post(RequestBody.create(JSON, mMessage == null ? "" : mMessage));
        } else {
            builder.get();
        }
        // newBuilder keeps the base client's pool and interceptor; only the timeouts and the
        // protocol change here.
        OkHttpClient.Builder clientBuilder = baseClient().newBuilder()
                .connectTimeout(mConnectTimeOutMs, TimeUnit.MILLISECONDS)
                .readTimeout(mReadTimeOutMs, TimeUnit.MILLISECONDS);
        if (mVersion == 1) {
            List<Protocol> http11 = Collections.singletonList(Protocol.HTTP_1_1);
            clientBuilder.protocols(http11);
        }
        OkHttpClient client = clientBuilder.build();
        Request request = builder.build();
        // Only an IOException leads to another try; any HTTP status, including 500, returns on the
        // first answer.
        for (int i = 0; i < mTryTimes; i++) {
            // try-with-resources closes the response after the body has been read into a string.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                String cookie = null;
                // Each Set-Cookie header keeps its part before the first ';'. For example, "a=1;
                // Path=/" and "b=2; HttpOnly" give "a=1; b=2".
                for (String setCookie : response.headers("Set-Cookie")) {
                    int end = setCookie.indexOf(';');
                    String pair = (end < 0 ? setCookie : setCookie.substring(0, end)).trim();
                    cookie = cookie == null ? pair : cookie + "; " + pair;
                }
                // body.string() runs inside the try, so a failure while reading the body also
                // counts as a failed try.
                return new NativeHttpResponse(response.code(), body == null ? "" : body.string(), cookie);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when every try threw an IOException.
        return null;
    }

    /**
     * Synchronized so that concurrent first calls build a single base client.
     */
    private static synchronized OkHttpClient baseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient.Builder().connectionPool(SharedOkHttpConnectPool.getInst())
                    .addInterceptor(LocalServer.redirect())
                    .build();
        }
        return sBaseClient;
    }
}
