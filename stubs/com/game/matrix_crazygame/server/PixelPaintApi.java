/*
 * Part of the server stand-in (see LocalServer): the endpoints that the PixelPaint area's code calls,
 * answered from in-memory state.
 *  - crazy_vegas/coupon: withdraw coupons for a direct ad (source, count, tag, pkg_name); at most
 *    DAILY_COUPON_LIMIT a day (then 20052), one grant per app and day (then 20051).
 *  - crazy_vegas/watch_video_strategy: the reward-video strategy (empty: the app keeps its own).
 */
package com.game.matrix_crazygame.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class PixelPaintApi {
    private static final String BASE = "/yellowpage_v3/matrix_general/crazy_vegas/";
    private static final int DAILY_COUPON_LIMIT = 20;
    private static final Object LOCK = new Object();
    private static String sDay = "";
    private static int sCouponsToday;
    private static final Set<String> GRANTED_TODAY = new HashSet<>();

    private PixelPaintApi() {
    }

    /** A started server begins a new day: the next grant clears the day's counts (LocalServer.start). */
    static void reset() {
        synchronized (LOCK) {
            sDay = "";
        }
    }

    static void register(LocalServer server) {
        server.route(BASE + "coupon", request -> {
            synchronized (LOCK) {
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                if (!today.equals(sDay)) {
                    sDay = today;
                    sCouponsToday = 0;
                    GRANTED_TODAY.clear();
                }
                int count = intParam(request, "count", 0);
                if (count <= 0) {
                    return fail(20001, "missing count");
                }
                String pkg = request.param("pkg_name");
                String key = request.param("source") + "/" + (pkg == null ? "" : pkg);
                if (pkg != null && !pkg.isEmpty() && GRANTED_TODAY.contains(key)) {
                    return fail(20051, "今天已经领取过该应用的奖励");
                }
                if (sCouponsToday >= DAILY_COUPON_LIMIT) {
                    return fail(20052, "今日获得提现券数量已达上限");
                }
                int granted = Math.min(count, DAILY_COUPON_LIMIT - sCouponsToday);
                sCouponsToday += granted;
                GameCenterApi.sCoupons += granted;
                GameApi.couponRecord("看广告奖励", granted);
                GRANTED_TODAY.add(key);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("count", granted);
                return ok(result);
            }
        });
        server.route(BASE + "watch_video_strategy", request -> ok(new LinkedHashMap<String, Object>()));
    }

    private static int intParam(LocalServer.Request request, String name, int def) {
        String value = request.param(name);
        try {
            return value == null || value.isEmpty() ? def : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result_code", 2000);
        map.put("result", result);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result_code", code);
        map.put("err_msg", msg);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }
}
