/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Mediation area's code calls,
 * answered from in-memory state.
 * - POST /lamech/upgrade/v1 (the upgrade server, UpgradeHttpClient): offers the latest release
 *   when the asking app_version is older, else no data; asks again after 8 hours. The latest
 *   version code is server state (setLatestVersionCode): at the app's own 6703 nothing is offered.
 * - GET /lamech/upgrade/apk/<name> : the latest release's package (a stand-in file of plain bytes).
 * - POST /eden/v1/active (UploadInBack): takes a batch of page activity records, keeps their count.
 */
package com.game.matrix_crazygame.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class MediationApi {
    private static final String APK_PATH = "/lamech/upgrade/apk/";
    private static final int LATEST_VERSION_CODE = 6704;
    private static final String LATEST_VERSION_NAME = "6.7.4";
    private static final String LATEST_APK = "matrix_crazygame_6704.apk";
    private static final int RULE_ID = 1;

    private static volatile int sLatestVersionCode = LATEST_VERSION_CODE;

    private MediationApi() {
    }

    /** Sets the version code of the latest release (LATEST_VERSION_CODE when the server starts). */
    public static void setLatestVersionCode(int versionCode) {
        sLatestVersionCode = versionCode;
    }

    static void register(LocalServer server) {
        server.route("/lamech/upgrade/v1", MediationApi::upgrade);
        server.route(APK_PATH + LATEST_APK, request -> apkBytes());
        server.route("/eden/v1/active", MediationApi::edenActive);
    }

    private static int sEdenRecords;

    private static Object edenActive(LocalServer.Request request) {
        JsonObject body = request.json();
        Map<String, Object> result = new HashMap<>();
        if (body == null || !body.has("records") || !body.get("records").isJsonArray()) {
            result.put("code", 400);
            return result;
        }
        synchronized (MediationApi.class) {
            sEdenRecords += body.getAsJsonArray("records").size();
            result.put("received", sEdenRecords);
        }
        result.put("code", 0);
        return result;
    }

    private static Object upgrade(LocalServer.Request request) {
        JsonObject body = request.json();
        int asking;
        try {
            asking = Integer.parseInt(body != null && body.has("app_version") ? body.get("app_version").getAsString() : "");
        } catch (NumberFormatException e) {
            Map<String, Object> bad = new HashMap<>();
            bad.put("code", 400);
            return bad;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("frequency", 8);
        info.put("ts", System.currentTimeMillis() / 1000);
        if (asking < sLatestVersionCode) {
            Map<String, Object> data = new HashMap<>();
            data.put("rule_id", RULE_ID);
            data.put("app_name", LATEST_APK);
            data.put("apk_download_url", "https://upgrade.example" + APK_PATH + LATEST_APK);
            data.put("apk_version_code", sLatestVersionCode);
            data.put("apk_version_name", LATEST_VERSION_NAME);
            data.put("display_number", 3);
            data.put("dialog_type", 1);
            data.put("upgrade_content", "版本 " + LATEST_VERSION_NAME + "：修复问题，体验更顺畅。");
            info.put("data", data);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", 0);
        result.put("upgrade_info", info);
        return result;
    }

    /** 256 KiB of plain bytes standing for the package. */
    private static String apkBytes() {
        StringBuilder sb = new StringBuilder(256 * 1024);
        while (sb.length() < 256 * 1024) {
            sb.append("matrix_crazygame stand-in package ").append(LATEST_VERSION_NAME).append('\n');
        }
        return sb.toString();
    }
}
