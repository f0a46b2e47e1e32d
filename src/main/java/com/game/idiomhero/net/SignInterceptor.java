/*
 * OkHttp interceptor that signs requests whose encoded path is in a fixed set and passes all other
 * requests through, logging their URL and body in debug builds. For a signed path it collects the
 * query parameters as name/value pairs and adds _ts when it is absent. It asks CrazyUtil for a
 * signature built with the account ticket, appends it as _sign and sends the request. It then
 * peeks at the reply as an ApiResponse: code 4006 causes one retry signed with the server's time,
 * 4003 asks AccountUtil to validate the cookie, and any code other than 2000 is reported to
 * StatRecorder.
 */
package com.game.idiomhero.net;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.game.crazyso.CrazyUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

public class SignInterceptor implements Interceptor {

    /**
     * Matching is exact on the encoded path, so a path with a trailing slash or a different
     * encoding is not in this set and goes out unsigned.
     */
    private static final Set<String> signPaths = new HashSet<String>() {
        {
            add("/yellowpage_v3/matrix_general/crazy_vegas/award_chips");
            add("/yellowpage_v3/matrix_general/crazy_vegas/signin");
            add("/yellowpage_v3/matrix_general/crazy_vegas/redeem_prize");
            add("/yellowpage_v3/matrix_general/crazy_vegas/watch_video");
            add("/yellowpage_v3/matrix_general/crazy_vegas/request_withdraw");
            add("/yellowpage_v3/matrix_general/crazy_vegas/upload_fight");
            add("/yellowpage_v3/matrix_general/crazy_vegas/extra_cups");
            add("/yellowpage_v3/matrix_general/crazy_vegas/send_coins");
            add("/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins");
            add("/yellowpage_v3/matrix_general/crazy_vegas/coupon");
            add("/yellowpage_v3/matrix_general/crazy_vegas/send_coupon");
            add("/yellowpage_v3/matrix_general/crazy_vegas/btn_log");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_fight_reward");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward");
            add("/yellowpage_v3/matrix_general/crazy_vegas/finish_fight");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_double_reward");
            add("/yellowpage_v3/matrix_general/crazy_vegas/get_wheel_of_fortune");
            add("/yellowpage_v3/matrix_general/crazy_vegas/play_wheel_of_fortune");
        }
    };

    private static boolean isSignedPath(String path) {
        return signPaths.contains(path);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        HttpUrl url = request.url();
        if (isSignedPath(url.encodedPath())) {
            return signRequest(chain, request, url);
        } else {
            if (DaltedexUtils.isDebug()) {
                // The body is logged through readBody, which reads a buffered copy, so the caller
                // can still consume the response afterwards.
                Response response = chain.proceed(request);
                Log.d("GameCenter", "##########################################");
                Log.d("GameCenter", "url: " + url);
                Log.d("GameCenter", "response: " + readBody(response));
                Log.d("GameCenter", "##########################################");
                return response;
            }

            return chain.proceed(request);
        }

    }

    private Response signRequest(Chain chain, Request request, HttpUrl url) throws IOException {
        //检测参数中是否带有sign
        Set<String> queryParameterNames = url.queryParameterNames();
        // A request that already holds _sign is forwarded untouched, so a second _sign is never
        // appended.
        if (queryParameterNames.contains("_sign")) {
            return chain.proceed(request);
        }

        //获取参数ts
        String ts = url.queryParameter("_ts");
        boolean tsExist = !TextUtils.isEmpty(ts);
        int timestamp;
        try {
            // Integer.parseInt throws for a null _ts, a non-numeric _ts or one beyond int range,
            // and each of these falls back to the current Unix time in seconds.
            timestamp = Integer.parseInt(ts);
        } catch (Exception e) {
            timestamp = (int) (System.currentTimeMillis() / 1000);
        }

        // Flat list of alternating names and values, e.g. ?_token=abc&mission=3 gives [_token,
        // abc, mission, 3]. queryParameter returns only the first value of a repeated name, and
        // names without a value are skipped.
        ArrayList<String> params = new ArrayList<>();

        for (String s : queryParameterNames) {
            String value = url.queryParameter(s);
            if (value != null) {
                params.add(s);
                params.add(value);
            }
        }

        // A generated timestamp is added both to the signed list and, further down, to the URL, so
        // the server receives the same _ts that was signed.
        if (!tsExist) {
            params.add("_ts");
            params.add(String.valueOf(timestamp));
        }

        String sign = CrazyUtil.signWithList(url.encodedPath(), params, AccountUtil.getTicket(), timestamp);
        // The outcome is only reported here; whatever value was returned is still attached as
        // _sign below.
        if (sign == null || "ERROR".equals(sign)) {
            Map<String, Object> data = new HashMap<>();
            data.put("event", "sign_got_failed");
            data.put("api_name", url);
            StatRecorder.record("path_secure", data);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("event", "sign_got_success");
            data.put("api_name", url);
            StatRecorder.record("path_secure", data);
        }

        HttpUrl.Builder urlBuilder = url.newBuilder();
        urlBuilder.addQueryParameter("_sign", sign);
        if (!tsExist) {
            urlBuilder.addQueryParameter("_ts", String.valueOf(timestamp));
        }
        HttpUrl signUrl = urlBuilder.build();

        Request signRequest = request.newBuilder()
                .url(signUrl)
                .build();

        Response response = chain.proceed(signRequest);
        if (response == null || response.body() == null) {
            return response;
        }

        // readBody gives "" when there is no body and null when reading fails. Both count as empty
        // here, so the response is handed back without being parsed.
        String body = readBody(response);
        if (TextUtils.isEmpty(body)) {
            return response;
        }
        if (DaltedexUtils.isDebug()) {
            Log.d("GameCenter", "##########################################");
            Log.d("GameCenter", "url: " + signUrl);
            Log.d("GameCenter", "response: " + body);
            Log.d("GameCenter", "##########################################");
        }

        ApiResponse apiResponse = null;
        try {
            apiResponse = new Gson().fromJson(body, ApiResponse.class);
        } catch (Exception ignored) {
        }

        // A body that Gson cannot parse leaves apiResponse null, and the response is returned
        // unchanged.
        if (apiResponse == null) {
            return response;
        }

        // 4006: sign again using the timestamp returned in the response
        if (apiResponse.code == 4006) {
            // The timestamp comes from the 4006 reply itself. The new list starts again from the
            // original query parameters and appends this value as _ts.
            int serverTimestamp = apiResponse.serverTime;
            ArrayList<String> resignParams = new ArrayList<>();

            for (String s : queryParameterNames) {
                String value = url.queryParameter(s);
                if (value != null) {
                    resignParams.add(s);
                    resignParams.add(value);
                }
            }

            resignParams.add("_ts");
            resignParams.add(String.valueOf(serverTimestamp));

            sign = CrazyUtil.signWithList(url.encodedPath(), resignParams, AccountUtil.getTicket(), serverTimestamp);
            if (sign == null || "ERROR".equals(sign)) {
                Map<String, Object> data = new HashMap<>();
                data.put("event", "sign_got_failed");
                data.put("api_name", url);
                StatRecorder.record("path_secure", data);
            } else {
                Map<String, Object> data = new HashMap<>();
                data.put("event", "sign_got_success");
                data.put("api_name", url);
                StatRecorder.record("path_secure", data);
            }

            // setQueryParameter replaces any _ts already in the URL, so the URL carries the same
            // server time that was just signed. The retry is made once and its response is
            // returned without inspection.
            signUrl = url.newBuilder()
                    .addQueryParameter("_sign", sign)
                    .setQueryParameter("_ts", String.valueOf(serverTimestamp))
                    .build();

            signRequest = request.newBuilder()
                    .url(signUrl)
                    .build();
            // The first response was only peeked at, so it is closed to release it before the
            // chain is asked for a second one.
            response.close();
            return chain.proceed(signRequest);
        } else {
            if (apiResponse.code == 4003) {
                AccountUtil.validateCookie();
            }
            // Non-2000 codes, 4003 included, are recorded with the full URL, but the response
            // itself still goes back to the caller.
            if (apiResponse.code != 2000) {
                Map<String, Object> data = new HashMap<>();
                data.put("event", "okhttp_request_erro_code");
                data.put("code", apiResponse.code);
                data.put("url", url.url().toString());
                StatRecorder.record("path_tech", data);
            }
            return response;
        }
    }

    private String readBody(Response response) {
        if (response == null || response.body() == null) {
            return "";
        }
        try {
            BufferedSource source = response.body().source();
            // Asking for Long.MAX_VALUE bytes makes okio buffer the whole body. Reading a clone of
            // that buffer leaves the bytes in place for the real consumer, and the text is always
            // decoded as UTF-8.
            source.request(Long.MAX_VALUE);

            okio.Buffer buffer = source.buffer();

            Charset charset = Charset.forName("UTF-8");
            return buffer.clone().readString(charset);
        } catch (Exception e) {
            return null;
        }
    }
}
