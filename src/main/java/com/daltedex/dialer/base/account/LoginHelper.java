/*
 * Carries out the phone-login network steps: requesting a verification code, logging in with it,
 * logging out and uploading third-party info, plus small device and network checks. Each auth
 * request encrypts the phone number, sends a JSON body over HTTPS with the stored cookie, and
 * turns the reply into a result code or a LoginResponse that carries the reply's cookie. authLogin
 * wraps authLoginInner with one delayed retry. authLoginInner falls back from verifyCode to
 * encryptVerifyCode. Failures are reported to StatRecorder or the crash reporter instead of being
 * thrown.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.daltedex.dialer.base.OSUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.HttpClientWrapper;
import com.daltedex.dialer.base.baseutil.net.NativeHttpResponse;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.wechat.WeiXinInfo;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Only static methods; the requests and sleeps run on the calling thread and block it, so callers
 * run them on a worker thread.
 */
final class LoginHelper {

    private static final String LOGIN_API_AUTH_LOGIN = "/auth/login";
    private static final String LOGIN_API_AUTH_VERIFICATION = "/auth/send_verification";
    private static final String LOGIN_API_AUTH_LOGOUT = "/auth/logout";

    /**
     * Returns the server's result_code. It returns -1 for no response or an empty body, -2 when
     * the body is not JSON or has no integer result_code, and -3 for any other exception. The raw
     * body is recorded to stats before parsing, so unparsable replies are logged too.
     */
    static int requestVerifyCode(String phone, String type) {
        // The phone parameter is replaced by its encrypted form, so the caller's plain number
        // never goes into the request body.
        phone = AESUtil.encrypt(phone, "AES_KEY_16_BYTES");
        JSONObject body = new JSONObject();
        // With constant keys and only string or int values, these puts do not throw, which is why
        // the catch below is empty.
        try {
            body.put("account_name", phone);
            body.put("account_type", "com.daltedex.auth.phone");
            body.put("type", type);
            body.put("is_phone_encode", 1);
        } catch (JSONException e) {
        }
        NativeHttpResponse response = new HttpClientWrapper(3)
                .requestMethod(1)
                .host("ws2.auth.example")
                .port(443)
                .api(LOGIN_API_AUTH_VERIFICATION)
                .isHttps(true)
                .cookie(AccountUtil.getCookie())
                .message(String.valueOf(body))
                .version(1)
                .allowRequestGzip(true)
                .connectTimeOut(20, TimeUnit.SECONDS)
                .readTimeOut(10, TimeUnit.SECONDS)
                .send();
        // A null response and an empty body are treated the same and both give -1.
        String json = response != null ? response.body : "";
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            Map<String, Object> stat = new HashMap<>();
            stat.put("event", "verify_code_response");
            stat.put("response", json);
            StatRecorder.record("path_tech", stat);
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getInt("result_code");
        } catch (JSONException e) {
            Map<String, Object> stat = new HashMap<>();
            stat.put("event", "verify_code_crash_2");
            stat.put("crash", e.getMessage());
            StatRecorder.record("path_tech", stat);
            return -2;
        } catch (Exception e) {
            Map<String, Object> stat = new HashMap<>();
            stat.put("event", "verify_code_crash_3");
            stat.put("crash", e.getMessage());
            StatRecorder.record("path_tech", stat);
            return -3;
        }
    }

    @NonNull
    static LoginResponse authLogin(String phone, String verifyCode) {
        LoginResponse authLogin = authLoginInner(phone, verifyCode);
        int resultCode = authLogin.getResultCode();
        // Example: a first result of 5000 starts the retry; if the retry returns 2000, that
        // response and its cookie are returned instead.
        if (resultCode != 2000) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            authLogin = authLoginInner(phone, verifyCode);
            Map<String, Object> data = new HashMap<>();
            data.put("event", "authLogin_retry_login");
            data.put("result", authLogin.getResultCode());
            StatRecorder.record("path_tech", data);
        }
        return authLogin;
    }

    @Nullable
    static LogoutResult authLogout() {
        NativeHttpResponse response = new HttpClientWrapper(1)
                .requestMethod(1)
                .host("ws2.auth.example")
                .port(443)
                .api(LOGIN_API_AUTH_LOGOUT)
                .isHttps(true)
                .cookie(AccountUtil.getCookie())
                .message("")
                .version(1)
                .allowRequestGzip(true)
                .connectTimeOut(20, TimeUnit.SECONDS)
                .readTimeOut(10, TimeUnit.SECONDS)
                .send();
        String json = response != null ? response.body : "";
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            LogoutResult logoutResult = gson.fromJson(json, LogoutResult.class);
            if (logoutResult != null) {
                if (!TextUtils.isEmpty(response.cookie)) {
                    logoutResult.setCookie(response.cookie);
                }
            }
            return logoutResult;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    @NonNull
    private static LoginResponse authLoginInner(String phone, String verifyCode) {
        boolean encrypt = false;
        LoginResponse loginResponse = verifyCode(phone, verifyCode);
        // Example: a first reply of 2000 with an empty secret still takes the fallback, while a
        // first reply of 4000 with no secret is returned as it is.
        if (loginResponse == null || (loginResponse.getResultCode() == 2000 && TextUtils.isEmpty(loginResponse.getSecret()))) {
            loginResponse = encryptVerifyCode(phone, verifyCode);
            if (!BaseUtil.getAdapter().isDebugServer()) {
                StatRecorder.record("path_encrypt_login", "encrypt_login_https_failed", true);
            }
            encrypt = true;
        }
        if (loginResponse == null) {
            return generateErrorVerifyResult();
        }
        if (loginResponse.getResultCode() == 2000 && !TextUtils.isEmpty(loginResponse.getSecret())) {
            if (encrypt && !BaseUtil.getAdapter().isDebugServer()) {
                StatRecorder.record("path_encrypt_login", "encrypt_login_success", true);
            }
        }
        return loginResponse;
    }

    /**
     * Sends the same body as verifyCode, but any parse exception is posted to the crash reporter
     * and returns null, with no lenient retry. The reply cookie is set even when it is empty or
     * null.
     */
    private static LoginResponse encryptVerifyCode(String phone, String verifyCode) {
        phone = AESUtil.encrypt(phone, "AES_KEY_16_BYTES");
        JSONObject body = new JSONObject();
        try {
            body.put("account_name", phone);
            body.put("account_type", "com.daltedex.auth.phone");
            body.put("verification", verifyCode);
            body.put("is_phone_encode", 1);
        } catch (JSONException e) {
        }
        NativeHttpResponse response = new HttpClientWrapper(3)
                .requestMethod(1)
                .host("ws2.auth.example")
                .port(443)
                .api(LOGIN_API_AUTH_LOGIN)
                .cookie(AccountUtil.getCookie())
                .message(String.valueOf(body))
                .version(1)
                .isHttps(true)
                .allowRequestGzip(true)
                .connectTimeOut(20, TimeUnit.SECONDS)
                .readTimeOut(10, TimeUnit.SECONDS)
                .send();
        String json = response != null ? response.body : "";
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            LoginResponse mine = gson.fromJson(json, LoginResponse.class);
            if (mine != null) {
                mine.setCookie(response.cookie);
            }
            return mine;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * On parse failure it records the event and tries the lenient parser, so a malformed but
     * readable reply can still log the user in.
     */
    private static LoginResponse verifyCode(String phone, String verifyCode) {
        phone = AESUtil.encrypt(phone, "AES_KEY_16_BYTES");
        JSONObject body = new JSONObject();
        try {
            body.put("account_name", phone);
            body.put("account_type", "com.daltedex.auth.phone");
            body.put("verification", verifyCode);
            body.put("is_phone_encode", 1);
        } catch (JSONException e) {
        }
        NativeHttpResponse response = new HttpClientWrapper(3)
                .requestMethod(1)
                .host("ws2.auth.example")
                .port(443)
                .api(LOGIN_API_AUTH_LOGIN)
                .cookie(AccountUtil.getCookie())
                .message(String.valueOf(body))
                .version(1)
                .allowRequestGzip(true)
                .isHttps(true)
                .connectTimeOut(20, TimeUnit.SECONDS)
                .readTimeOut(10, TimeUnit.SECONDS)
                .send();
        String json = response != null ? response.body : "";
        // No response or an empty body gives null, which makes authLoginInner try
        // encryptVerifyCode.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            LoginResponse mine = gson.fromJson(json, LoginResponse.class);
            if (mine != null) {
                mine.setCookie(response.cookie);
            }
            return mine;
        } catch (IllegalStateException e) {
            // Both catch branches run the same lenient parse and set the cookie in the same way;
            // they differ only in the stats event name.
            Map<String, Object> data = new HashMap<>();
            data.put("event", "verify_code_exception");
            StatRecorder.record("path_tech", data);
            LoginResponse special = specialDealVerifyCodeResponse(json);
            if (special != null) {
                special.setCookie(response.cookie);
            } else {
                StatRecorder.recordEvent("path_tech", "deal_verify_code_failed");
            }
            return special;
        } catch (Exception e3) {
            Map<String, Object> data = new HashMap<>();
            data.put("event", "verify_code_2_exception");
            StatRecorder.record("path_tech", data);
            LoginResponse special2 = specialDealVerifyCodeResponse(json);
            if (special2 != null) {
                special2.setCookie(response.cookie);
            } else {
                StatRecorder.recordEvent("path_tech", "deal_verify_code_failed");
            }
            return special2;
        }
    }

    /**
     * First builds the response field by field from a JSON object. An integer result_code is
     * required, the other fields default to empty strings, and the secret is read from the result
     * key. If that fails, it removes the first and last characters and lets Gson parse the rest,
     * so a reply such as "{...}" is read as {...}. Returns null when both attempts fail; the
     * caller sets the cookie.
     */
    private static LoginResponse specialDealVerifyCodeResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            LoginResponse response = new LoginResponse();
            response.setAccessToken(jsonObject.optString("access_token"));
            response.setErrMsg(jsonObject.optString("err_msg"));
            response.setResultCode(jsonObject.getInt("result_code"));
            response.setSecret(jsonObject.optString("result"));
            response.setTicket(jsonObject.optString("ticket"));
            StatRecorder.recordEvent("path_tech", "deal_verify_code_json_suc");
            return response;
        } catch (Exception e) {
            try {
                // A one-character body makes this substring throw, which falls through to null.
                json = json.substring(1, json.length() - 1);
                Gson gson = new Gson();
                LoginResponse quoteResponse = gson.fromJson(json, LoginResponse.class);
                StatRecorder.recordEvent("path_tech", "deal_verify_code_gson_suc");
                return quoteResponse;
            } catch (Exception e1) {
            }
        }
        return null;
    }

    /**
     * Used when neither login request produced a response; because it is not 2000, authLogin
     * retries.
     */
    private static LoginResponse generateErrorVerifyResult() {
        LoginResponse response = new LoginResponse();
        response.setResultCode(10000);
        return response;
    }

    /**
     * Accepts an optional +86 followed by exactly 11 digits, where the first digit is 1 and the
     * second is 3 to 9. A leading 86 without the plus sign fails, as do spaces and dashes.
     */
    static boolean isChineseMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return mobile.matches("^((\\+86)?(1[3-9]))\\d{9}$");
    }

    static boolean isNetworkAvailable() {
        return getAvailableNetwork() != null;
    }

    /**
     * Returns the active network only when it reports itself available. It returns null when no
     * network is active. If the lookup throws, debug builds rethrow and release builds return
     * null.
     */
    static NetworkInfo getAvailableNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) BaseUtil.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return null;
            }
            return activeNetworkInfo;
        } catch (RuntimeException re) {
            if (BaseUtil.isDebugMode()) {
                throw re;
            }
        } catch (Exception e) {
            if (BaseUtil.isDebugMode()) {
                throw e;
            }
        }
        return null;
    }

    static boolean isMiui() {
        return OSUtil.isMiui();
    }

    /**
     * The version name must equal V9, ignoring case, so names such as V10 or V9.5 do not count.
     */
    static boolean isMiuiV9() {
        return isMiui() && "V9".equalsIgnoreCase(OSUtil.getMiuiVersionName());
    }

    /**
     * Checks only the manufacturer string, ignoring case.
     */
    static boolean isOppoJudgeByManufacturer() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static final int UPLOAD_THIRD_INFO_CODE_SUC = 0;
    public static final int UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY = 1;
    public static final int UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR = 2;
    public static final int UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED = 3;

    /**
     * ret:
     * 0: success,
     * 1: value is empty
     * 2: base64 encode error
     * 3: upload failed
     */
    public static int uploadThirdInfo(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY;
        }
        Map<String, Object> map = new HashMap<>();
        // Uses the platform default charset for the value's bytes. Base64.DEFAULT wraps lines and
        // adds a trailing newline, so the uploaded string can contain newlines.
        byte[] encodeBytes = Base64.encode(value.getBytes(), Base64.DEFAULT);
        String encodedString = null;
        try {
            encodedString = new String(encodeBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.i("LOGIN", String.format("uploadThirdInfo error, [%s] [%s]", key, value));
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(encodedString)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR;
        }
        map.put(key, encodedString);
        // Retries once after 500 ms. A failed first call followed by a 2000 reply gives 0, and two
        // failures give 3. The sleep blocks the caller.
        boolean uploaded = uploadThirdInfoImpl(map);
        if (!uploaded) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            uploaded = uploadThirdInfoImpl(map);
        }
        if (!uploaded) {
            return UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED;
        }
        return UPLOAD_THIRD_INFO_CODE_SUC;
    }

    /**
     * Runs the request synchronously with the current auth token and returns true only when the
     * parsed body has resultCode 2000. A null body throws inside the try and counts as a failure,
     * as do network errors.
     */
    private static boolean uploadThirdInfoImpl(Map<String, Object> params) {
        final Call<BaseResponse> call = NetHandler.createService(LoginService.class)
                .uploadThirdUserInfo(AccountUtil.getAuthToken(), params);
        boolean succ = false;
        try {
            final BaseResponse resp = call.execute().body();
            succ = resp.resultCode == 2000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * Parses the WeChat user info JSON and stores its openid and display name.
     */
    public static void recordWeixinOpenId(final String uploadWxInfoJson) {
        try {
            final Gson gson = new Gson();
            final WeiXinInfo uploadWxInfoBean = gson.fromJson(uploadWxInfoJson, WeiXinInfo.class);
            // Stores values only when isValid accepts the parsed bean; invalid or unparsable JSON
            // leaves both stored keys unchanged.
            if (WeiXinInfo.isValid(uploadWxInfoBean)) {
                Log.i("withdraw", "weixin info is valid");
                PrefUtil.setKey("key_withdraw_weixin_openid", uploadWxInfoBean.openid);
                PrefUtil.setKey("key_withdraw_weixin_nickname_display_name", uploadWxInfoBean.getDisplayName());
            } else {
                Log.i("withdraw", "weixin info invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
