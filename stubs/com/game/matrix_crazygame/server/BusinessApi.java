/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Business area's code calls,
 * answered from in-memory state. The account server (ws2.auth.example): send_verification keeps a
 * random 6-digit code per account name (the AES-encrypted phone, taken as it comes) and prints it,
 * as no SMS is sent; login accepts that code once and opens a session (result_code 2000, result =
 * the secret, access_token = the session's token); logout closes the session named by the
 * auth_token item of the Cookie header; upload_third_info keeps the uploaded values of the session
 * named by the _token parameter. The usage server (ws2.usage-service.example): /statistic/usage takes
 * a batch of usage records and keeps their paths.
 * Not rebuilt: real SMS, code expiry, WeChat login. LocalServer sends no response headers, so no
 * Set-Cookie comes back; the token travels in the body (access_token).
 */
package com.game.matrix_crazygame.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BusinessApi {
    private static final int RESULT_OK = 2000;
    private static final int RESULT_BAD_REQUEST = 4000;
    private static final int RESULT_WRONG_CODE = 4001;
    private static final int RESULT_BAD_TOKEN = 4003;
    private static final String TOKEN_ITEM = "auth_token=";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Account name -> the code sent last and not used yet. */
    private static final Map<String, String> sCodes = new ConcurrentHashMap<>();
    /** Token -> account name of the open sessions. */
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    /** Token -> third-party values uploaded for that session. */
    private static final Map<String, Map<String, String>> sThirdInfo = new ConcurrentHashMap<>();

    private BusinessApi() {
    }

    static void register(LocalServer server) {
        server.route("/auth/send_verification", BusinessApi::sendVerification);
        server.route("/auth/login", BusinessApi::login);
        server.route("/auth/logout", BusinessApi::logout);
        server.route("/yellowpage_v3/matrix_general/upload_third_info", BusinessApi::uploadThirdInfo);
        server.route("/statistic/usage", BusinessApi::usage);
    }

    private static final List<String> sUsagePaths = new CopyOnWriteArrayList<>();

    /** The paths of the usage records received so far, in order. */
    public static List<String> usagePaths() {
        return new ArrayList<>(sUsagePaths);
    }

    private static Object usage(LocalServer.Request request) {
        JsonObject body = request.json();
        if (body == null || !body.has("records") || !body.get("records").isJsonArray()) {
            return result(RESULT_BAD_REQUEST, "records are missing");
        }
        for (JsonElement record : body.getAsJsonArray("records")) {
            sUsagePaths.add(record.getAsJsonObject().get("path").getAsString());
        }
        return result(RESULT_OK, "received " + body.getAsJsonArray("records").size());
    }

    /** The code sent last to the account name and not used yet (what the user would read in the SMS). */
    public static String sentCode(String accountName) {
        return sCodes.get(accountName);
    }

    /** Whether the token names an open session. */
    public static boolean isLoggedIn(String token) {
        return token != null && sSessions.containsKey(token);
    }

    private static Object sendVerification(LocalServer.Request request) {
        String account = request.param("account_name");
        if (account == null || account.isEmpty()) {
            return result(RESULT_BAD_REQUEST, "account_name is missing");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sCodes.put(account, code);
        System.out.println("[BusinessApi] verification code for " + account + ": " + code);
        return result(RESULT_OK, "");
    }

    private static Object login(LocalServer.Request request) {
        String account = request.param("account_name");
        String verification = request.param("verification");
        if (account == null || account.isEmpty() || verification == null || verification.isEmpty()) {
            return result(RESULT_BAD_REQUEST, "account_name or verification is missing");
        }
        String code = sCodes.get(account);
        if (code == null || !code.equals(verification.trim())) {
            return result(RESULT_WRONG_CODE, "wrong verification code");
        }
        sCodes.remove(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        sSessions.put(token, account);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result_code", RESULT_OK);
        body.put("result", UUID.randomUUID().toString().replace("-", ""));
        body.put("access_token", token);
        body.put("ticket", UUID.randomUUID().toString().replace("-", ""));
        body.put("err_msg", "");
        return body;
    }

    private static Object logout(LocalServer.Request request) {
        String token = cookieToken(request.headers.get("cookie"));
        if (token == null || sSessions.remove(token) == null) {
            return result(RESULT_BAD_TOKEN, "not logged in");
        }
        sThirdInfo.remove(token);
        return result(RESULT_OK, "");
    }

    private static Object uploadThirdInfo(LocalServer.Request request) {
        String token = request.query.get("_token");
        if (token == null || !sSessions.containsKey(token)) {
            return result(RESULT_BAD_TOKEN, "not logged in");
        }
        JsonObject json = request.json();
        if (json == null || json.size() == 0) {
            return result(RESULT_BAD_REQUEST, "nothing to upload");
        }
        Map<String, String> info = sThirdInfo.computeIfAbsent(token, k -> new ConcurrentHashMap<>());
        json.entrySet().forEach(e -> info.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        return result(RESULT_OK, "");
    }

    private static String cookieToken(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String item : cookie.split(";")) {
            item = item.trim();
            if (item.startsWith(TOKEN_ITEM)) {
                return item.substring(TOKEN_ITEM.length());
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, String errMsg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result_code", code);
        body.put("err_msg", errMsg);
        return body;
    }
}
