/*
 * Answers feature-switch and experiment questions from string values. Each key is read once from
 * EzalterUtil with a local default and cached in a concurrent map, and the typed getters compare
 * or parse the cached text. forceUpdateExperimentResult() empties the cache, so the next read of
 * each key asks EzalterUtil again.
 */
package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.EzalterUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote switches and experiment values, read from Ezalter with the app's defaults; results are
 * kept until forceUpdateExperimentResult() asks for fresh ones.
 */
public class Controller {
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("is_zhitou_open", "false");
        DEFAULTS.put("tt_risk_control", "false");
        DEFAULTS.put("splash_open", "true");
        DEFAULTS.put("splash_interval_second", "30");
        DEFAULTS.put("startup_open", "true");
        DEFAULTS.put("critical_video_count", "20");
        DEFAULTS.put("puzzle_home_interval", "60");
    }

    private static final Controller sInst = new Controller();
    private final Map<String, String> mResults = new ConcurrentHashMap<>();

    public static Controller getInst() {
        return sInst;
    }

    public String getResult(String key) {
        String result = mResults.get(key);
        if (result == null) {
            // Keys without a default pass an empty string.
            String def = DEFAULTS.containsKey(key) ? DEFAULTS.get(key) : "";
            result = EzalterUtil.getValue(key, def);
            mResults.put(key, result == null ? "" : result);
        }
        return result;
    }

    public void forceUpdateExperimentResult() {
        mResults.clear();
    }

    public static boolean isZhuiTouAd() {
        return "true".equals(sInst.getResult("is_zhitou_open"));
    }

    /** A scene is shown unless its switch is "false". */
    public static boolean canShow(String key) {
        // Any other value, including empty for a key with no default, shows the scene.
        return !"false".equals(sInst.getResult(key));
    }

    public static int getCriticalVideoCount(String key) {
        // The key "puzzle" reads "puzzle_video_count"; with no value it falls back to the shared
        // count, whose default is "20", and unparsable text gives 20.
        String value = sInst.getResult(key + "_video_count");
        if (TextUtils.isEmpty(value)) {
            value = sInst.getResult("critical_video_count");
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    public static boolean isTTRiskControl() {
        return "true".equals(sInst.getResult("tt_risk_control"));
    }

    public static boolean isSplashOpen() {
        // Unlike canShow, only the exact text "true" turns the splash on.
        return "true".equals(sInst.getResult("splash_open"));
    }

    public static long getSplashIntervalSecond() {
        try {
            // Unparsable text, such as an empty value, gives 30 seconds.
            return Long.parseLong(sInst.getResult("splash_interval_second"));
        } catch (NumberFormatException e) {
            return 30;
        }
    }

    public static boolean isStartupOpen() {
        return "true".equals(sInst.getResult("startup_open"));
    }
}
