/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Core area's code calls,
 * answered from in-memory state: the server time (the home page's probe), the install activation
 * (anonymous token), the ad gate of closed channels, the ad limits, and the upgrade reward config.
 */
package com.game.matrix_crazygame.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CoreApi {
    private static final String GENERAL = "/yellowpage_v3/matrix_general/";

    /** Activated installs: identifier -> token (the same install gets the same token again). */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** The ad gate's answer for closed channels: "1" shows ads, "0" hides them. */
    private static final String AD_SHOW_STATUS = "1";
    /** Seconds between two fetches of the ad limits. */
    private static final long AD_DURATION_SECONDS = 3600;
    /** The coupons an upgrade brings, one entry per step the upgrade dialog shows (download, install, open). */
    private static final int[] UPGRADE_COUPONS = {1, 2, 3};

    private CoreApi() {
    }

    static void register(LocalServer server) {
        server.route("/yellowpage_v3/time", request -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("result_code", 2000);
            body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return body;
        });
        server.route("/auth/activate", CoreApi::activate);
        server.route("/yellowpage_v3/matrix_fate/module_show_status/get", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("show_status", AD_SHOW_STATUS);
            return ok(result);
        });
        server.route(GENERAL + "get_ots_time_config", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("duration", AD_DURATION_SECONDS);
            result.put("data", new LinkedHashMap<String, Object>());
            return ok(result);
        });
        server.route(GENERAL + "crazy_vegas/ezupgrade_withdraw_coupon", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int coupons : UPGRADE_COUPONS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("coupon_count", coupons);
                item.put("coin_amount", 0);
                list.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("reward_type", "coupon");
            result.put("reward_list", list);
            return ok(result);
        });
    }

    /** Gives the install (by its identifier) its anonymous token. */
    private static Object activate(LocalServer.Request request) {
        String identifier = request.param("identifier");
        if (identifier == null || identifier.isEmpty()) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("result_code", 4001);
            body.put("err_msg", "identifier missing");
            return body;
        }
        String token = TOKENS.computeIfAbsent(identifier, id -> UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("access_token", token);
        result.put("activate_type", request.param("activate_type"));
        return ok(result);
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result_code", 2000);
        body.put("result", result);
        body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return body;
    }
}
