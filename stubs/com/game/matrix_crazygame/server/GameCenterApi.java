/*
 * Part of the server stand-in (see LocalServer): the endpoints that the GameCenter area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

/**
 * Registers the home-tab and benefit endpoints on a LocalServer, and every handler reads and
 * changes the same static profile, prize, coupon and daily-counter state under one LOCK. Handlers
 * for bubbles, the offline reward, the box, sign-in and grants first call rollDay, which resets
 * the daily counters when the date changes and refills the bubbles to five. The send_coins and
 * send_user_coins routes dispatch on their type parameter in grant, and their credits, like those
 * of sign-in and the wheel, go through sendCoins or the profile fields, so a later user_profile
 * GET shows them.
 */
final class GameCenterApi {
    private GameCenterApi() {
    }

    static void register(LocalServer server) {
        registerHome(server);
        registerBenefit(server);
    }

    // ---- home tab: banner, ticker, game list, bubbles, offline reward, box, sign-in, coin grants ----
    // Grants change the profile above (sCoins, sCash) so the header shows them on the next user_profile.

    private static final String PLUGIN_BASE = "/matrix/plugin/";
    private static final int[] SIGN_PRIZES = {30, 50, 80, 100, 120, 150, 500};
    private static final int[][] OFFLINE_SECTIONS = {{0, 10, 15}, {10, 30, 35}, {30, 60, 45}, {60, 1440, 55}};
    private static final int BOX_COUNT_DOWN_SECONDS = 600;
    private static final int BOX_CASH = 50;
    private static final int LUCKY_CASH = 100;
    private static final java.util.List<int[]> BUBBLES = new java.util.ArrayList<>();
    private static final java.util.Set<String> ONCE = new java.util.HashSet<>();
    private static int sNextBubbleId;
    static int sCoupons;
    private static int sSignedDays;
    private static String sLastSignDay;
    private static String sDay;
    private static boolean sSignDoubleGot;
    private static int sBoxLeft;
    private static long sBoxOpenAt;
    private static int sOfflineGot;

    /** A new bubble: {bubbleId, amount, showCash 0/1}; every fifth bubble is the coupon bubble (id 100). */
    private static int[] newBubble() {
        int n = sNextBubbleId++;
        if (n % 5 == 0) {
            return new int[]{100, 1, 0};
        }
        return n % 2 == 0 ? new int[]{n, 10 * (2 + n % 4), 1} : new int[]{n, 100 * (1 + n % 4), 0};
    }

    /** Starts a new day: the daily counters go back to their start. */
    private static void rollDay() {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        if (!today.equals(sDay)) {
            sDay = today;
            sSignDoubleGot = false;
            sBoxLeft = 5;
            sBoxOpenAt = 0;
            sOfflineGot = 0;
        }
        while (BUBBLES.size() < 5) {
            BUBBLES.add(newBubble());
        }
    }

    private static int intParam(LocalServer.Request request, String name, int def) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? def : (int) Double.parseDouble(value);
    }

    private static java.util.Map<String, Object> sendCoins(int coins, boolean showCash, int couponNum) {
        if (showCash) {
            sCash += coins;
        } else {
            // coins are worth cash too (100 coins = 1 cent), so the header's cash grows with them
            sCoins += coins;
            sCash += coins / 100;
        }
        sCoupons += couponNum;
        if (couponNum > 0) {
            GameApi.couponRecord("领取奖励", couponNum);
        }
        java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
        result.put("coins", coins);
        result.put("showCash", showCash);
        result.put("couponNum", couponNum);
        result.put("rewardCouponNum", couponNum);
        return result;
    }

    private static java.util.Map<String, Object> signinInfo() {
        boolean signedToday = sDay.equals(sLastSignDay);
        java.util.List<java.util.Map<String, Object>> prizes = new java.util.ArrayList<>();
        for (int num : SIGN_PRIZES) {
            java.util.Map<String, Object> prize = new java.util.LinkedHashMap<>();
            prize.put("showCash", true);
            prize.put("num", num);
            prizes.add(prize);
        }
        java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
        result.put("hasSigned", signedToday);
        result.put("hasCoupon", true);
        result.put("signedDays", sSignedDays);
        result.put("doubleRewardCash", sSignDoubleGot ? 0 : 1);
        result.put("prizeList", prizes);
        return result;
    }

    /** One grant of send_coins / send_user_coins, by its type. */
    private static Object grant(LocalServer.Request request) {
        rollDay();
        String type = request.param("type");
        boolean byVideo = request.param("tag") != null;
        int coins = intParam(request, "coins", 0);
        if (type == null) {
            return fail(20001, "missing type");
        }
        switch (type) {
            case "homepage_bubble": {
                int id = intParam(request, "bubble_id", -1);
                for (int i = 0; i < BUBBLES.size(); i++) {
                    int[] bubble = BUBBLES.get(i);
                    if (bubble[0] == id) {
                        BUBBLES.set(i, newBubble());
                        history("首页红包", "+" + bubble[1]);
                        return ok(id == 100 ? sendCoins(0, false, bubble[1]) : sendCoins(bubble[1], bubble[2] == 1, 0));
                    }
                }
                return fail(20002, "no such bubble");
            }
            case "offline_reward": {
                if (sOfflineGot >= 5) {
                    return ok(sendCoins(0, false, 0));
                }
                sOfflineGot++;
                if (!byVideo) {
                    return ok(sendCoins(coins, false, 0));
                }
                int minutes = intParam(request, "offline_min", 0);
                int cash = OFFLINE_SECTIONS[0][2];
                for (int[] section : OFFLINE_SECTIONS) {
                    if (minutes >= section[0] && minutes < section[1]) {
                        cash = section[2];
                    }
                }
                return ok(sendCoins(cash, true, 1));
            }
            case "treasure_box": {
                long now = System.currentTimeMillis();
                if (sBoxLeft <= 0 || now < sBoxOpenAt) {
                    return fail(20003, "box is not open");
                }
                sBoxLeft--;
                sBoxOpenAt = now + BOX_COUNT_DOWN_SECONDS * 1000L;
                return ok(byVideo ? sendCoins(BOX_CASH, true, 1) : sendCoins(coins, false, 0));
            }
            case "sign_in_red_packet": {
                if (!sDay.equals(sLastSignDay) || sSignDoubleGot) {
                    return fail(20003, "sign in first");
                }
                sSignDoubleGot = true;
                return ok(byVideo ? sendCoins(100, true, 1) : sendCoins(coins, false, 0));
            }
            case "ez_upgrade":
                if (!ONCE.add(type)) {
                    return fail(20065, "only once");
                }
                return ok(sendCoins(1000, false, 0));
            case "icon":
                // the coupon center's ad-icon task: 100 coins and a coupon, up to its daily limit
                if (GameApi.sIconTasks >= GameApi.ICON_TASKS_PER_DAY) {
                    return fail(20052, "今日次数已达上限");
                }
                GameApi.sIconTasks++;
                return ok(sendCoins(100, false, 1));
            case "lucky_coins":
                // the reward ad pays the lucky red packet offered (with a coupon for a tagged touch); the popup ad its coins
                return ok(coins > 0 ? sendCoins(coins, false, 0) : sendCoins(LUCKY_CASH, true, byVideo ? 1 : 0));
            case "open_sd_permission":
                if (!ONCE.add(type)) {
                    return fail(20001, "only once");
                }
                return ok(sendCoins(100, false, 0));
            default:
                if (type.contains(".")) {
                    // a game's package name: the coins earned while its plugin was loading, once per game
                    if (!ONCE.add(type)) {
                        return fail(20001, "only once");
                    }
                    return ok(sendCoins(Math.max(coins, 0), false, 0));
                }
                if (coins <= 0) {
                    return fail(20001, "unknown type");
                }
                return ok(sendCoins(coins, false, 0));
        }
    }

    private static java.util.Map<String, Object> cell(String pkg, String code, String title, String launchMode, boolean preinstalled,
                                                        int status, String orientation, int nextCoins, int showCash) {
        java.util.Map<String, Object> cell = new java.util.LinkedHashMap<>();
        String apk = "app_" + pkg.substring(pkg.lastIndexOf('_') + 1) + ".apk";
        cell.put("package_name", pkg);
        cell.put("apk_url", "https://cdn.example" + PLUGIN_BASE + apk);
        cell.put("apk_name", apk);
        cell.put("apk_title", title);
        cell.put("install_reward_coin", 1000);
        cell.put("is_withdraw_coupon", false);
        cell.put("loading_url", "http://cdn.example/matrix/img/game_loading_bg.png");
        cell.put("hint", "再赢一局得");
        cell.put("next_coins", nextCoins);
        cell.put("level", 1);
        cell.put("level_img", "http://cdn.example/matrix/img/level_1.png");
        cell.put("image_url", "http://cdn.example/matrix/img/" + pkg + ".png");
        cell.put("status", status);
        cell.put("loading_icon", "http://cdn.example/matrix/img/game_loading_icon.png");
        cell.put("loading_progress_color", 3);
        cell.put("preinstalled", preinstalled);
        cell.put("launch_mode", launchMode);
        cell.put("screen_orientation", orientation);
        cell.put("show_cash", showCash);
        cell.put("current_version", 1);
        cell.put("status_hint", status == 2 ? "游戏即将上线" : status == 3 ? "游戏升级中" : "");
        cell.put("code", code);
        cell.put("user_fights", 0);
        return cell;
    }

    static void registerHome(LocalServer server) {
        server.route(BASE + "activity_info", request -> {
            java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
            long now = System.currentTimeMillis() / 1000;
            result.put("isHide", false);
            result.put("bannerUrl", "http://cdn.example/matrix/img/shopping_banner.png");
            result.put("h5Url", "https://shop.example/matrix/home.html");
            result.put("appName", "com.taobao.taobao");
            result.put("statusUrl", "http://cdn.example/matrix/img/activity_status.png");
            result.put("status", 1);
            result.put("leftSeconds", 3600);
            result.put("startTimeStamp", now - 3600);
            result.put("endTimeStamp", now + 3600);
            result.put("nextStartTimeStamp", now + 86400);
            result.put("nextEndTimeStamp", now + 90000);
            return ok(result);
        });
        server.route(BASE + "get_prize_noti", request -> {
            java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
            result.put("notiList", java.util.Arrays.asList("恭喜 用户8***6 领取了 0.3元红包", "恭喜 用户2***9 兑换了 华为耳机",
                    "恭喜 用户5***1 获得 2张提现券"));
            return ok(result);
        });
        server.route(BASE + "game_list_config", request -> {
            java.util.List<java.util.Map<String, Object>> games = new java.util.ArrayList<>();
            int[] nextIdiom = GameApi.idiomReward(GameApi.sIdiomFights + 1);
            java.util.Map<String, Object> idiom = cell("com.game.idiomhero", "idiom_master", "成语英雄", "idiomhero", true, 1, "vertical",
                    nextIdiom[0], nextIdiom[1] == 1 ? nextIdiom[0] : 0);
            idiom.put("user_fights", GameApi.sIdiomFights);
            games.add(idiom);
            games.add(cell("com.daltedex.module_pixelpaint", "puzzle", "拼图", "puzzle", true, 1, "vertical", 200, 30));
            games.add(cell("com.game.matrix_kaola", "koala", "考拉", "com.game.matrix_kaola.MainActivity", false, 1, "vertical", 300, 0));
            games.add(cell("com.game.matrix_ddz", "doudizhu", "斗地主", "com.game.matrix_ddz.MainActivity", false, 1, "landscape", 0, 50));
            games.add(cell("com.game.matrix_archer", "archer", "神射手", "com.game.matrix_archer.MainActivity", false, 2, "vertical", 300, 0));
            java.util.Map<String, Object> guide = new java.util.LinkedHashMap<>();
            guide.put("launchMode", "idiomhero");
            guide.put("guideImg", "http://cdn.example/matrix/img/guide_idiomhero.png");
            java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
            result.put("gameList", games);
            result.put("gameGuide", guide);
            result.put("ezdivs", new java.util.ArrayList<String>());
            result.put("rewardTus", new int[0]);
            // the full-screen (popup) ad space the app's PopupAdPresenter shows: AD_PROP_FULL_TU, tu prefix 1000 + 25
            result.put("fullscreenTus", new int[]{1025});
            return ok(result);
        });
        // the plugin files the game list names: a stand-in plugin is a text manifest (see the RePlugin stand-in)
        for (String pkg : new String[]{"com.game.matrix_kaola", "com.game.matrix_ddz", "com.game.matrix_archer"}) {
            String manifest = "package=" + pkg + "\nversion=1\n";
            server.route(PLUGIN_BASE + "app_" + pkg.substring(pkg.lastIndexOf('_') + 1) + ".apk", request -> manifest);
        }
        server.route(BASE + "get_reward_info", request -> {
            synchronized (LOCK) {
                rollDay();
                String type = request.param("reward_type");
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                if ("homepage_bubble".equals(type)) {
                    java.util.List<java.util.Map<String, Object>> list = new java.util.ArrayList<>();
                    for (int[] bubble : BUBBLES) {
                        java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
                        item.put("bubbleId", bubble[0]);
                        item.put("amount", bubble[1]);
                        item.put("showCash", bubble[2] == 1);
                        list.add(item);
                    }
                    result.put("list", list);
                } else if ("offline_reward".equals(type)) {
                    java.util.List<java.util.Map<String, Object>> sections = new java.util.ArrayList<>();
                    for (int[] section : OFFLINE_SECTIONS) {
                        java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
                        item.put("minMins", section[0]);
                        item.put("maxMins", section[1]);
                        item.put("coins", section[2]);
                        sections.add(item);
                    }
                    result.put("hasCoupon", true);
                    result.put("offlineReward", sections);
                } else if ("in_game_bubble_red_packet".equals(type)) {
                    result.put("coins", 50);
                } else if ("lucky_coins".equals(type)) {
                    // the lucky red packet of the games (cash in cents), paid by send_coins "lucky_coins"
                    result.put("coins", LUCKY_CASH);
                    result.put("hasCoupon", true);
                } else {
                    return fail(20001, "unknown reward_type");
                }
                return ok(result);
            }
        });
        server.route(BASE + "treasure_box", request -> {
            synchronized (LOCK) {
                rollDay();
                java.util.Map<String, Object> reward = new java.util.LinkedHashMap<>();
                reward.put("count", BOX_CASH);
                reward.put("showCash", true);
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                result.put("countDownTimes", (int) Math.max(0, (sBoxOpenAt - System.currentTimeMillis() + 999) / 1000));
                result.put("leftTimes", sBoxLeft);
                result.put("hasCoupon", true);
                result.put("rewardBean", reward);
                return ok(result);
            }
        });
        server.route(BASE + "get_signin_info", request -> {
            synchronized (LOCK) {
                rollDay();
                return ok(signinInfo());
            }
        });
        server.route(BASE + "signin", request -> {
            synchronized (LOCK) {
                rollDay();
                if (sDay.equals(sLastSignDay)) {
                    return fail(20001, "already signed today");
                }
                int prize = SIGN_PRIZES[sSignedDays % 7];
                sSignedDays++;
                sLastSignDay = sDay;
                sendCoins(prize, true, 1);
                history("第" + sSignedDays + "天签到", "+" + prize);
                java.util.Map<String, Object> cash = new java.util.LinkedHashMap<>();
                cash.put("type", "coins");
                cash.put("name", "红包");
                cash.put("showCash", true);
                cash.put("num", prize);
                java.util.Map<String, Object> coupon = new java.util.LinkedHashMap<>();
                coupon.put("type", "withdraw_coupon");
                coupon.put("name", "提现券");
                coupon.put("num", 1);
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                result.put("signedDays", java.util.Arrays.asList(cash, coupon));
                return ok(result);
            }
        });
        LocalServer.Handler grant = request -> {
            synchronized (LOCK) {
                return grant(request);
            }
        };
        server.route(BASE + "send_coins", grant);
        server.route(BASE + "send_user_coins", grant);
        server.route(BASE + "send_coupon", request -> {
            synchronized (LOCK) {
                if (!ONCE.add("send_coupon_" + request.param("source"))) {
                    return fail(20065, "only once");
                }
                return ok(sendCoins(0, false, 1));
            }
        });
    }

    // ---- benefit: profile, prize list and redeem, asset history, wheel of fortune ----
    // user_profile (GET and POST) is answered here from the one profile below; the home tab reads it too.

    private static final String BASE = "/yellowpage_v3/matrix_general/crazy_vegas/";
    private static final Object LOCK = new Object();
    private static final java.util.Random RANDOM = new java.util.Random();
    static String sNick;
    private static int sGender;
    static String sPicture;
    static int sCoins;
    static int sCash;
    private static final java.util.List<Prize> PRIZES = new java.util.ArrayList<>();
    private static final java.util.List<java.util.Map<String, Object>> HISTORY = new java.util.ArrayList<>();
    private static final java.util.List<java.util.Map<String, Object>> WHEEL = new java.util.ArrayList<>();
    private static int sWheelLeft;

    /** A prize: count is the pieces held in tenths; full at totalCount * 10; redeemed shows status 2. */
    private static final class Prize {
        final int id;
        final String title;
        final int totalCount;
        final boolean repeatable;
        int count;
        boolean redeemed;

        Prize(int id, String title, int totalCount, int count, boolean repeatable) {
            this.id = id;
            this.title = title;
            this.totalCount = totalCount;
            this.count = count;
            this.repeatable = repeatable;
        }

        int status() {
            return redeemed ? 2 : count >= totalCount * 10 ? 1 : 0;
        }
    }

    /** The state a started server begins from (LocalServer.start): the profile, prizes, history,
     *  wheel, bubbles, sign-in and the day's counters (rollDay starts the day anew). */
    static void reset() {
        synchronized (LOCK) {
            BUBBLES.clear();
            ONCE.clear();
            sNextBubbleId = 1;
            sCoupons = 0;
            sSignedDays = 0;
            sLastSignDay = "";
            sDay = "";
            sNick = "游客";
            sGender = 1;
            sPicture = "";
            sCoins = 12000;
            sCash = 1250;
            PRIZES.clear();
            PRIZES.add(new Prize(1, "华为P40", 10, 35, false));
            PRIZES.add(new Prize(2, "iPhone11", 10, 12, false));
            PRIZES.add(new Prize(4, "华为耳机", 5, 50, false));
            PRIZES.add(new Prize(6, "小米手环4", 5, 20, false));
            PRIZES.add(new Prize(7, "天猫精灵", 3, 30, false));
            PRIZES.add(new Prize(10, "道具卡", 1, 10, true));
            HISTORY.clear();
            sWheelLeft = 5;
        }
    }

    static {
        Object[][] wheel = {{1, 1, 1, "1张提现券"}, {2, 2, 100, "100金币"}, {3, 3, 1, "道具"}, {4, 4, 30, "红包"},
                {5, 2, 500, "500金币"}, {6, 1, 2, "2张提现券"}, {7, 3, 2, "道具"}, {8, 2, 50, "50金币"}};
        for (Object[] w : wheel) {
            java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
            item.put("id", w[0]);
            item.put("type", w[1]);
            item.put("num", w[2]);
            item.put("title", w[3]);
            WHEEL.add(item);
        }
    }

    private static java.util.Map<String, Object> ok(Object result) {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("result_code", 2000);
        map.put("result", result);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static java.util.Map<String, Object> fail(int code, String msg) {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("result_code", code);
        map.put("err_msg", msg);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static java.util.Map<String, Object> withResult(java.util.Map<String, Object> response) {
        response.put("result", new java.util.HashMap<String, Object>());
        return response;
    }

    private static void history(String title, String change) {
        java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
        item.put("title", title);
        item.put("change", change);
        item.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date()));
        HISTORY.add(0, item);
    }

    private static java.util.Map<String, Object> profile() {
        int chips = 0;
        for (Prize p : PRIZES) {
            chips += p.count / 10;
        }
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("profile_picture", sPicture);
        map.put("nick_name", sNick);
        map.put("gender", sGender);
        map.put("birthday", 0);
        map.put("chips", chips);
        map.put("coins", sCoins);
        map.put("cash", sCash);
        map.put("created_time", "2020-05-01 10:00:00");
        return map;
    }

    /** One piece (ten tenths) more of the prize a claimed milestone names (award_chips). */
    static void addPiece(int prizeId) {
        synchronized (LOCK) {
            for (Prize p : PRIZES) {
                if (p.id == prizeId) {
                    p.count += 10;
                }
            }
        }
    }

    static void registerBenefit(LocalServer server) {
        server.route(BASE + "user_profile", request -> {
            synchronized (LOCK) {
                if (!"POST".equals(request.method)) {
                    return ok(profile());
                }
                if (!"update".equals(request.param("type"))) {
                    return fail(20001, "unknown type");
                }
                String nick = request.param("nick_name");
                String gender = request.param("gender");
                String picture = request.param("profile_picture");
                if (nick != null) {
                    if (nick.trim().isEmpty()) {
                        return fail(20001, "empty nick name");
                    }
                    sNick = nick;
                }
                if (gender != null) {
                    int g = (int) Double.parseDouble(gender);
                    if (g != 2 && g != 3) {
                        return fail(20001, "bad gender");
                    }
                    sGender = g;
                }
                if (picture != null) {
                    sPicture = picture;
                }
                return ok(new java.util.HashMap<String, Object>());
            }
        });
        server.route(BASE + "prize_list", request -> {
            synchronized (LOCK) {
                java.util.List<java.util.Map<String, Object>> list = new java.util.ArrayList<>();
                for (Prize p : PRIZES) {
                    java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
                    item.put("prizeId", p.id);
                    item.put("title", p.title);
                    item.put("imgUrl", "");
                    item.put("count", p.count);
                    item.put("totalCount", p.totalCount);
                    item.put("status", p.status());
                    list.add(item);
                }
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                result.put("list", list);
                return ok(result);
            }
        });
        server.route(BASE + "redeem_prize", request -> {
            synchronized (LOCK) {
                String id = request.param("prize_id");
                Prize prize = null;
                for (Prize p : PRIZES) {
                    if (id != null && p.id == (int) Double.parseDouble(id)) {
                        prize = p;
                    }
                }
                // failures carry an empty result too: the client reads the code only when a result is there
                if (prize == null) {
                    return withResult(fail(20002, "no such prize"));
                }
                if (prize.status() != 1) {
                    return withResult(fail(20003, "not enough pieces"));
                }
                for (String key : new String[]{"name", "phone", "address", "id_num"}) {
                    String value = request.param(key);
                    if (value == null || value.trim().isEmpty()) {
                        return withResult(fail(20004, "missing " + key));
                    }
                }
                prize.count -= prize.totalCount * 10;
                prize.redeemed = !prize.repeatable;
                history("兑换" + prize.title, "-" + prize.totalCount + "碎片");
                return ok(new java.util.HashMap<String, Object>());
            }
        });
        server.route(BASE + "get_property_history", request -> {
            synchronized (LOCK) {
                int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
                int num = request.param("page_num") == null ? 20 : Integer.parseInt(request.param("page_num"));
                int from = Math.min(HISTORY.size(), Math.max(0, (page - 1) * num));
                int to = Math.min(HISTORY.size(), from + num);
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                result.put("list", new java.util.ArrayList<>(HISTORY.subList(from, to)));
                result.put("hasMore", to < HISTORY.size());
                return ok(result);
            }
        });
        server.route(BASE + "get_wheel_of_fortune", request -> {
            synchronized (LOCK) {
                java.util.Map<String, Object> result = new java.util.LinkedHashMap<>();
                result.put("list", WHEEL);
                result.put("leftTimes", sWheelLeft);
                result.put("adTimeInterval", 30);
                return ok(result);
            }
        });
        server.route(BASE + "play_wheel_of_fortune", request -> {
            synchronized (LOCK) {
                if (sWheelLeft <= 0) {
                    return fail(20005, "no spins left today");
                }
                sWheelLeft--;
                java.util.Map<String, Object> item = WHEEL.get(RANDOM.nextInt(WHEEL.size()));
                int type = (Integer) item.get("type");
                int num = (Integer) item.get("num");
                if (type == 1) {
                    sCoupons += num;
                    GameApi.couponRecord("转盘抽奖", num);
                } else if (type == 2) {
                    sCoins += num;
                } else if (type == 4) {
                    sCash += num;
                }
                history("转盘抽奖：" + item.get("title"), "+" + num);
                return ok(item);
            }
        });
        // the older game body's fixed plugin downloads (GameBodyFragment): stand-in plugin manifests
        for (String pkg : new String[]{"com.game.matrix_ddz", "com.game.matrix_hero"}) {
            String apk = pkg.endsWith("ddz") ? "app_ddz_3.apk" : "app_hero_1.apk";
            server.route("/matrix/" + apk, request -> "package=" + pkg + "\nversion=1\n");
        }
    }
}
