/*
 * OkHttp interceptor that adds a `_sign` query parameter to requests whose encoded path is in a
 * fixed set, and signs again once if the server's JSON reply asks for it. intercept reads the path
 * and may rewrite the host in debug builds for paths in a debug set. It then either forwards the
 * request unchanged or passes it to doSign. doSign builds the signature from the path and the
 * `_ts` parameter and sends the signed request. It then reads a copy of the body and acts on the
 * result code: it signs again with the server's timestamp, validates the account cookie, or
 * records a statistic for any code other than 2000.
 */
package com.daltedex.module_pixelpaint.benefit;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.CooltekUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class OkHttpRequestInterceptor implements Interceptor {
    private static final String UTF8 = "UTF-8";
    private static final String TAG = "interceptor";
    private static final String SIGN_PARAM_NAME = "_sign";
    private static final String TS_PARAM_NAME = "_ts";

    /**
     * Matched exactly against HttpUrl.encodedPath(), so the query string has no effect on
     * matching, but a trailing slash or a different percent-encoding does.
     */
    private static final Set<String> SIGN_PATH_SET = new HashSet<String>() {
        {
            add("/yellowpage_v3/matrix_general/idiom_master/benefit/award");
            add("/yellowpage_v3/matrix_general/idiom_master/zero/upload_fight");
            add("/yellowpage_v3/matrix_general/crazy_vegas/finish_fight");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_double_reward");
            add("/yellowpage_v3/matrix_general/idiom_master/common/upload_user_info");
            add("/yellowpage_v3/matrix_general/crazy_vegas/upload_fight");
            add("/yellowpage_v3/matrix_general/crazy_vegas/extra_cups");
            add("/yellowpage_v3/matrix_general/crazy_vegas/send_coins");
            add("/yellowpage_v3/matrix_general/crazy_vegas/coupon");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_fight_reward");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward");
        }
    };

    /**
     * Paths whose requests are sent to a different host, only when CooltekUtils.isDebug() is true.
     */
    private static final Set<String> DEBUG_PATH_SET = new HashSet<String>() {};

    private static boolean needSign(String path) {
        return SIGN_PATH_SET.contains(path);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // Read before the debug rewrite, which only swaps the scheme-and-host prefix, so needSign
        // sees the same path either way.
        String path = httpUrl.encodedPath();

        if (CooltekUtils.isDebug() && DEBUG_PATH_SET.contains(path)) {
            // Rewrites the URL by text substitution on the scheme-and-host prefix; a URL that does
            // not start with that prefix comes back unchanged.
            String url = httpUrl.toString().replaceAll("https://api.service.example", "http://203.0.113.10:41240");
            httpUrl = HttpUrl.get(url);
            request = request.newBuilder().url(httpUrl).build();

            Log.d("URL", httpUrl.toString());
        }

        if (needSign(path)) {
            return doSign(chain, request, httpUrl);
        } else {
            return chain.proceed(request);
        }
    }

    private Response doSign(Chain chain, Request request, HttpUrl httpUrl) throws IOException {
        Set<String> param = httpUrl.queryParameterNames();
        // Requests with fewer than two distinct query parameter names go out unsigned; for
        // example, a URL carrying only `_ts` has one name and passes through.
        if (param == null || param.size() < 2) {
            return chain.proceed(request);
        }

        // A request that already carries `_sign` is forwarded as is, so the signature is never
        // appended twice.
        if (param.contains(SIGN_PARAM_NAME)) {
            return chain.proceed(request);
        }

        // `_ts` must be present and a decimal int, because a missing value makes Integer.parseInt
        // throw NumberFormatException out of intercept.
        int ts = Integer.parseInt(httpUrl.queryParameter(TS_PARAM_NAME));
        String sign = ApiSevice.createSign(httpUrl.encodedPath(), ts);

        HttpUrl retryUrl = httpUrl.newBuilder().addQueryParameter(SIGN_PARAM_NAME, sign).build();

        Response response = chain.proceed(request.newBuilder().url(retryUrl).build());

        if (response == null || response.body() == null) {
            return response;
        }

        // The helper reads from a clone of the buffered body, so the response returned below can
        // still be read by the caller.
        String body = parseResponseBody(response);
        if (TextUtils.isEmpty(body)) {
            return response;
        }

        BaseResponse baseResponse;

        // Any parse failure, including a body that is not JSON, is handled like an empty body: the
        // original response is returned unchanged.
        try {
            baseResponse = new Gson().fromJson(body, BaseResponse.class);
        } catch (Exception e) {
            baseResponse = null;
        }

        if (baseResponse == null) {
            return response;
        }

        // the server rejected the timestamp; sign again with the one it returned
        if (baseResponse.resultCode == 4006) {
            // The first response is closed before the retry to release it. The retry's result code
            // is not inspected, so at most one re-sign happens per request.
            response.close();
            int newTs = Integer.parseInt(baseResponse.timestamp);
            String newSign = ApiSevice.createSign(httpUrl.encodedPath(), newTs);
            // setQueryParameter replaces the old `_ts`, so the URL carries only the timestamp the
            // new signature was built from. For example, if ts 1000 is rejected and the server
            // returns "1050", the retry sends `_ts=1050` with the sign computed from 1050.
            retryUrl = httpUrl.newBuilder().addQueryParameter(SIGN_PARAM_NAME, newSign).setQueryParameter(TS_PARAM_NAME, String.valueOf(newTs)).build();
            return chain.proceed(request.newBuilder().url(retryUrl).build());
        }

        if (baseResponse.resultCode == 4003) {
            AccountUtil.validateCookie();
        }

        if (baseResponse.resultCode != 2000) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "okhttp_request_erro_code");
            map.put("code", baseResponse.resultCode);
            map.put("url", httpUrl.url().toString());
            StatRecorder.record("path_tech", map);
        }

        return response;
    }

    private String parseResponseBody(Response response) {
        String result = null;
        try {
            BufferedSource bufferedSource = response.body().source();
            // Requesting Long.MAX_VALUE buffers the whole body up to end of stream, and reading a
            // clone leaves the original bytes in place. Any exception yields null, which the
            // caller treats as an empty body.
            bufferedSource.request(Long.MAX_VALUE);
            Buffer buffer = bufferedSource.buffer();
            Charset charset = Charset.forName(UTF8);
            result = buffer.clone().readString(charset);
        } catch (Exception e) {}
        return result;
    }
}
