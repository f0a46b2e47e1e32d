/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Game area's code calls,
 * answered from in-memory state: the idiom game's progress and level rewards, coupon levels, the
 * honor journey's cups and claimed milestones, withdrawals and their records, the coupons, the
 * coupon center's tasks and the coin ranking. Coins, cash and coupons are the one profile kept in
 * GameCenterApi (sCoins, sCash, sCoupons), so the header, the games and the withdraw page agree.
 */
package com.game.matrix_crazygame.server;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GameApi {
    private GameApi() {
    }

    private static final String BASE = "/yellowpage_v3/matrix_general/crazy_vegas/";

    /** Highest idiom level passed. */
    static int sIdiomFights;
    private static final Set<Integer> REWARDED_LEVELS = new HashSet<>();
    private static int sCouponLevelsToday;
    static final int COUPON_LEVELS_PER_DAY = 10;
    static final int COUPONS_PER_LEVEL = 2;
    /** Coupon-center icon task: claims so far (send_user_coins type "icon") and the daily limit. */
    static int sIconTasks;
    static final int ICON_TASKS_PER_DAY = 5;

    /** Cups from passed levels; milestones reached at these cups, every fourth with a fixed prize. */
    static int sCups;
    static final int[] MILESTONES = {3, 6, 10, 15, 20, 30, 40, 50, 65, 80, 100, 120, 150, 180, 220, 260, 300};
    private static final int MILESTONES_PER_PAGE = 6;
    private static final Set<Integer> CLAIMED = new HashSet<>();

    /** Amounts on offer, cents: the small one costs a coupon and opens again a day after use. */
    static final int SMALL_AMOUNT = 30;
    static final int[] AMOUNTS = {100, 500, 2000, 5000};
    static final int MONTH_LIMIT = 80000;
    static final int TASK_NEED_CASH = 1000;
    static final int TASK_REWARD_COUPONS = 2;
    private static boolean sTaskRewardGiven;
    private static long sSmallOpenAt;
    private static int sMonthWithdrawn;
    private static final List<Map<String, Object>> WITHDRAWALS = new ArrayList<>();
    private static final List<Map<String, Object>> COUPON_RECORDS = new ArrayList<>();

    private static boolean sRankJoined;
    private static final Object[][] RANK_PLAYERS = {{"成语达人", 58000}, {"拼图高手", 42000}, {"快乐小猫", 31000},
            {"闯关王", 20500}, {"小明", 9800}};

    /** The state a started server begins from (LocalServer.start): no level passed, no cups, no
     *  withdrawal, no coupon record, not in the ranking. */
    static void reset() {
        sIdiomFights = 0;
        REWARDED_LEVELS.clear();
        sCouponLevelsToday = 0;
        sIconTasks = 0;
        sCups = 0;
        CLAIMED.clear();
        sTaskRewardGiven = false;
        sSmallOpenAt = 0;
        sMonthWithdrawn = 0;
        WITHDRAWALS.clear();
        COUPON_RECORDS.clear();
        sRankJoined = false;
    }

    /** What idiom level n pays: {amount, showCash 0/1}; every fourth level pays cash (cents). */
    static int[] idiomReward(int level) {
        return level % 4 == 0 ? new int[]{30, 1} : new int[]{300 + 50 * (level - 1), 0};
    }

    static void register(LocalServer server) {
        server.route(BASE + "finish_fight", GameApi::finishFight);
        server.route(BASE + "get_fight_reward", GameApi::fightReward);
        server.route(BASE + "get_game_info", request -> ok(chipInfo(sIdiomFights, 0, false)));
        server.route(BASE + "award_chips", GameApi::awardChips);
        server.route(BASE + "chips_path", GameApi::chipsPath);
        server.route(BASE + "next_chip_info", request -> ok(nextChipInfo()));
        server.route(BASE + "withdraw_status", request -> ok(withdrawStatus()));
        server.route(BASE + "request_withdraw", GameApi::requestWithdraw);
        server.route(BASE + "withdraw_history", request -> ok(list(WITHDRAWALS)));
        server.route(BASE + "withdraw_noti_read", request -> ok(new HashMap<String, Object>()));
        server.route(BASE + "coupon_info", request -> ok(list(COUPON_RECORDS)));
        server.route(BASE + "coupon_center", request -> ok(couponCenter()));
        server.route(BASE + "get_withdraw_coupon_rank", request -> ok(ranking()));
        server.route(BASE + "participate_withdraw_coupon", request -> {
            sRankJoined = true;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("nick_name", GameCenterApi.sNick);
            user.put("head_img_url", GameCenterApi.sPicture);
            user.put("cups", sCups);
            return ok(user);
        });
    }

    // ------------------------------------------------------------------ idiom game

    private static Object finishFight(LocalServer.Request request) {
        int mission = intParam(request, "mission", 0);
        if (mission <= 0) {
            return fail(20001, "bad mission");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        if ("v3.6".equals(request.param("api_version"))) {
            // a coupon level from the coupon center: coupons while today's levels last
            boolean limit = sCouponLevelsToday >= COUPON_LEVELS_PER_DAY;
            if (!limit) {
                sCouponLevelsToday++;
                GameCenterApi.sCoupons += COUPONS_PER_LEVEL;
                couponRecord("成语闯关第" + mission + "关", COUPONS_PER_LEVEL);
            }
            result.put("withdraw_limit", limit);
        } else {
            result.put("withdraw_limit", false);
        }
        if ("idiom_master".equals(request.param("game_type"))) {
            sIdiomFights = Math.max(sIdiomFights, mission);
        }
        sCups++;
        return ok(result);
    }

    /** The reward of a passed level, once per level; tells the next level's reward. */
    private static Object fightReward(LocalServer.Request request) {
        int mission = intParam(request, "mission", 0);
        if (mission <= 0 || mission > sIdiomFights) {
            return fail(20002, "关卡尚未通过");
        }
        if (!REWARDED_LEVELS.add(mission)) {
            return fail(20003, "奖励已经领取过了");
        }
        int[] reward = idiomReward(mission);
        if (reward[1] == 1) {
            GameCenterApi.sCash += reward[0];
        } else {
            GameCenterApi.sCoins += reward[0];
        }
        return ok(chipInfo(mission, reward[0], reward[1] == 1));
    }

    private static Map<String, Object> chipInfo(int level, int coins, boolean showCash) {
        int[] next = idiomReward(level + 1);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("coins", coins);
        info.put("show_cash", showCash);
        info.put("next_coins", next[0]);
        info.put("next_show_cash", next[1] == 1);
        info.put("is_withdraw_coupon", false);
        return info;
    }

    // ------------------------------------------------------------------ honor journey

    private static boolean fixedPrize(int index) {
        return index % 4 == 3;
    }

    private static String pieceTitle(int index) {
        return fixedPrize(index) ? "华为耳机碎片" : "道具卡碎片";
    }

    /** Whether a milestone the cups reached is not claimed yet. */
    private static boolean canGetChips() {
        boolean more = false;
        for (int m : MILESTONES) {
            more |= m <= sCups && !CLAIMED.contains(m);
        }
        return more;
    }

    /** The player's place among the top three, 4 below them; 0 (unranked) without cups. */
    private static int rank() {
        int rank = 4;
        for (int i = 0; i < 3; i++) {
            if (sCups >= 120 - 30 * i) {
                rank--;
            }
        }
        return sCups > 0 ? rank : 0;
    }

    /** The cups so far, the next milestone's cups and prize, whether one can be claimed, the rank. */
    private static Map<String, Object> nextChipInfo() {
        int next = 0;
        while (next < MILESTONES.length && MILESTONES[next] <= sCups) {
            next++;
        }
        Map<String, Object> prizeInfo = new LinkedHashMap<>();
        prizeInfo.put("title", pieceTitle(next));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("curCups", sCups);
        result.put("totlaCups", next < MILESTONES.length ? MILESTONES[next] : sCups);
        result.put("isStablePrize", next < MILESTONES.length && fixedPrize(next));
        result.put("prizeInfo", prizeInfo);
        result.put("canGetChips", canGetChips());
        result.put("rank", rank());
        return result;
    }

    private static Object awardChips(LocalServer.Request request) {
        int cups = intParam(request, "cups", -1);
        int index = -1;
        for (int i = 0; i < MILESTONES.length; i++) {
            if (MILESTONES[i] == cups) {
                index = i;
            }
        }
        if (index < 0) {
            return fail(20004, "没有这个奖励");
        }
        if (sCups < cups) {
            return fail(20005, "奖杯数还不够哦");
        }
        if (!CLAIMED.add(cups)) {
            return fail(20006, "已经领取过了");
        }
        int prizeId = fixedPrize(index) ? 4 : 10;
        GameCenterApi.addPiece(prizeId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("prize_id", prizeId);
        item.put("chips_img_url", "");
        item.put("title", pieceTitle(index));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("can_get_chips", canGetChips());
        List<Object> items = new ArrayList<>();
        items.add(item);
        result.put("award_chips_items", items);
        return ok(result);
    }

    private static Map<String, Object> user(String nick, int cups, int rank) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("nick_name", nick);
        user.put("head_img_url", "");
        user.put("cups", cups);
        user.put("rank", rank);
        return user;
    }

    private static Object chipsPath(LocalServer.Request request) {
        int page = Math.max(1, intParam(request, "page", 1));
        int from = (page - 1) * MILESTONES_PER_PAGE;
        List<Object> paths = new ArrayList<>();
        boolean nextMarked = false;
        for (int i = 0; i < MILESTONES.length && i < from + MILESTONES_PER_PAGE; i++) {
            boolean next = !nextMarked && MILESTONES[i] > sCups;
            nextMarked |= next;
            if (i < from) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cups", MILESTONES[i]);
            item.put("status", CLAIMED.contains(MILESTONES[i]) ? 2 : MILESTONES[i] <= sCups ? 1 : 0);
            item.put("is_done", CLAIMED.contains(MILESTONES[i]));
            item.put("is_next_cup", next);
            if (fixedPrize(i)) {
                Map<String, Object> prize = new LinkedHashMap<>();
                prize.put("prize_id", 4);
                prize.put("chips_img_url", "http://cdn.example/matrix/img/prize_4.png");
                item.put("prize_info", prize);
            }
            paths.add(item);
        }
        List<Object> top3 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            top3.add(user((String) RANK_PLAYERS[i][0], 120 - 30 * i, i + 1));
        }
        Map<String, Object> next = new LinkedHashMap<>();
        next.put("cups", sCups + 5);
        next.put("user_nums", 4);
        List<String> heads = new ArrayList<>();
        heads.add("");
        heads.add("");
        next.put("head_url_list", heads);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("page", page);
        result.put("top3_user_info", top3);
        result.put("cur_user_info", user(GameCenterApi.sNick, sCups, rank()));
        result.put("next_user_info", next);
        result.put("cur_cups", sCups);
        int last = Math.min(MILESTONES.length, from + MILESTONES_PER_PAGE);
        result.put("next_page_cups", last < MILESTONES.length ? MILESTONES[last] : MILESTONES[MILESTONES.length - 1]);
        result.put("paths", paths);
        return ok(result);
    }

    // ------------------------------------------------------------------ withdraw and coupons

    private static int smallLeftSeconds() {
        return (int) Math.max(0, (sSmallOpenAt - System.currentTimeMillis()) / 1000);
    }

    private static Map<String, Object> exchange(int amount, int coupons, int leftSeconds) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", amount);
        info.put("need_coupon_num", coupons);
        info.put("left_seconds", leftSeconds);
        return info;
    }

    private static Map<String, Object> withdrawStatus() {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("status", 1);
        model.put("activate_day", 1);
        model.put("cash", GameCenterApi.sCash);
        model.put("coins", GameCenterApi.sCoins);
        model.put("coupon_num", GameCenterApi.sCoupons);
        model.put("yun_zhang_hao_not_withdrew", WITHDRAWALS.isEmpty());
        model.put("month_withdrawn", sMonthWithdrawn);
        model.put("month_limit", MONTH_LIMIT);
        List<Object> small = new ArrayList<>();
        small.add(exchange(SMALL_AMOUNT, 1, smallLeftSeconds()));
        model.put("small_exchange_list", small);
        List<Object> amounts = new ArrayList<>();
        for (int amount : AMOUNTS) {
            amounts.add(exchange(amount, 0, 0));
        }
        model.put("exchange_list", amounts);
        // earning past TASK_NEED_CASH once gives TASK_REWARD_COUPONS coupons; the page tells of it once
        if (!sTaskRewardGiven && GameCenterApi.sCash >= TASK_NEED_CASH) {
            sTaskRewardGiven = true;
            GameCenterApi.sCoupons += TASK_REWARD_COUPONS;
            couponRecord("提现任务奖励", TASK_REWARD_COUPONS);
            model.put("coupon_num", GameCenterApi.sCoupons);
        }
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("reward_coupon_cnt", sTaskRewardGiven ? TASK_REWARD_COUPONS : 0);
        task.put("need_cash", sTaskRewardGiven ? TASK_NEED_CASH : 0);
        model.put("task_list_info", task);
        return model;
    }

    private static Object requestWithdraw(LocalServer.Request request) {
        int amount = intParam(request, "amount", 0);
        int coupons = intParam(request, "need_coupon_num", 0);
        boolean small = coupons > 0;
        if (small ? amount != SMALL_AMOUNT || coupons != 1 : !contains(AMOUNTS, amount)) {
            return fail(20010, "没有这个提现金额");
        }
        if (amount > GameCenterApi.sCash) {
            return fail(20011, "余额不足");
        }
        if (coupons > GameCenterApi.sCoupons) {
            return fail(20012, "提现券不足");
        }
        if (small && smallLeftSeconds() > 0) {
            return fail(20013, "该金额冷却中，请稍后再来");
        }
        GameCenterApi.sCash -= amount;
        GameCenterApi.sCoupons -= coupons;
        sMonthWithdrawn += amount;
        if (small) {
            sSmallOpenAt = System.currentTimeMillis() + 24 * 3600 * 1000L;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("amount", amount);
        record.put("time", System.currentTimeMillis() / 1000);
        record.put("status", "审核中");
        WITHDRAWALS.add(0, record);
        if (coupons > 0) {
            couponRecord("提现" + amount / 100.0 + "元", -coupons);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("cash", GameCenterApi.sCash);
        result.put("coupon_num", GameCenterApi.sCoupons);
        return ok(result);
    }

    static void couponRecord(String title, int num) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("title", title);
        record.put("num", num);
        record.put("time", System.currentTimeMillis() / 1000);
        COUPON_RECORDS.add(0, record);
    }

    private static Map<String, Object> task(String cate, String title, String subTitle, int coupons, Map<String, Object> detail) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("cate", cate);
        task.put("title", title);
        task.put("sub_title", subTitle);
        task.put("coupon_num", coupons);
        task.put("is_coupon_max", false);
        task.put("detail", detail);
        return task;
    }

    private static Map<String, Object> couponCenter() {
        boolean max = sCouponLevelsToday >= COUPON_LEVELS_PER_DAY;
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("package_name", "com.game.idiomhero");
        game.put("apk_title", "成语英雄");
        game.put("launch_mode", "idiomhero");
        game.put("preinstalled", true);
        game.put("status", 1);
        game.put("is_withdraw_coupon", true);
        game.put("next_coupon_num", COUPONS_PER_LEVEL);
        game.put("user_fights", sIdiomFights);
        game.put("game_icon", "");
        Map<String, Object> gameDetail = new LinkedHashMap<>();
        gameDetail.put("already_num", sCouponLevelsToday);
        gameDetail.put("daily_limit", COUPON_LEVELS_PER_DAY);
        gameDetail.put("game_info", game);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("already_num", 0);
        video.put("daily_limit", 5);
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("already_num", sIconTasks);
        icon.put("daily_limit", ICON_TASKS_PER_DAY);
        icon.put("interval", 60);
        Map<String, Object> naga = new LinkedHashMap<>();
        naga.put("new_coupon_num", 3);
        naga.put("active_coupon_num", 2);
        List<Object> tasks = new ArrayList<>();
        tasks.add(task("game", "成语闯关", "每通过一关得" + COUPONS_PER_LEVEL + "张提现券", COUPONS_PER_LEVEL, gameDetail));
        tasks.add(task("video", "看视频领提现券", "看完一个视频得1张提现券", 1, video));
        tasks.add(task("naga_app", "试玩应用", "试玩10秒领提现券", 3, naga));
        tasks.add(task("icon", "逛一逛", "点击广告图标领金币", 1, icon));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("coupon_num", GameCenterApi.sCoupons);
        result.put("is_coupon_max", max);
        result.put("task_list", tasks);
        return result;
    }

    private static Map<String, Object> ranking() {
        List<Object> list = new ArrayList<>();
        int myCoins = GameCenterApi.sCoins;
        int myRank = 1;
        for (Object[] player : RANK_PLAYERS) {
            if ((Integer) player[1] > myCoins) {
                myRank++;
            }
        }
        for (int i = 0; i < 3; i++) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("profile_picture", "");
            user.put("nick_name", RANK_PLAYERS[i][0]);
            user.put("coins", RANK_PLAYERS[i][1]);
            user.put("rank", i + 1);
            list.add(user);
        }
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("profile_picture", GameCenterApi.sPicture);
        me.put("nick_name", GameCenterApi.sNick);
        me.put("coins", myCoins);
        me.put("rank", sRankJoined ? myRank : 0);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rank_list", list);
        result.put("user_rank", me);
        result.put("joined", sRankJoined);
        return result;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> list(List<Map<String, Object>> items) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", new ArrayList<>(items));
        return result;
    }

    private static int intParam(LocalServer.Request request, String name, int def) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? def : (int) Double.parseDouble(value);
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result_code", 2000);
        map.put("result", result);
        map.put("timestamp", System.currentTimeMillis() / 1000);
        return map;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result_code", code);
        map.put("err_msg", msg);
        map.put("timestamp", System.currentTimeMillis() / 1000);
        return map;
    }
}
