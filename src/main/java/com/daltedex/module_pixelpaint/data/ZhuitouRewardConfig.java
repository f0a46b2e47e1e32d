/*
 * Holds the daily install and open coupon reward settings: a split count plus an early and a later
 * reward number for each side. They are parsed from two remote string parameters read through
 * EzParamUtils. A lazily created static sConfig is replaced by updateConfig only when the raw
 * strings change and parse to a config with different values. Each replacement posts
 * ZhuitouCouponConfigUpdateEvent on RxBus. forceUpdateConfig makes sure listeners get an event
 * even when nothing changed.
 */
package com.daltedex.module_pixelpaint.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.bean.ZhuitouCouponConfigUpdateEvent;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuitouRewardConfig {

    private static final String DEFAULT_INSTALL_CONFIG = "";
    private static final String DEFAULT_OPEN_CONFIG = "";

    /**
     * The split used for any side that has no configured value; in that case that side's later
     * reward is 0.
     */
    private static final int MAX_TIME = 1000000;

    private static ZhuitouRewardConfig sConfig;

    /**
     * Calling this before any updateConfig returns the built-in default, and that default then
     * counts as the current config.
     */
    public static ZhuitouRewardConfig getConfig() {
        if (sConfig == null) sConfig = createDefaultConfig();
        return sConfig;
    }

    /**
     * The raw strings behind the current sConfig. They are set only when a parsed config replaces
     * sConfig, so after a default is installed they stay null and the next updateConfig parses
     * again.
     */
    private static String sInstallConfigContent;
    private static String sOpenConfigContent;

    /**
     * The JSON names apply to Gson. parseConfig reads the remote keys "count", "before" and
     * "after" by hand instead.
     */
    @SerializedName("install_daily_time_split")
    public int installDailyTimeSplit;
    @SerializedName("install_reward_num_early")
    public int installRewardNumEarly;
    @SerializedName("install_reward_num_later")
    public int installRewardNumLater;

    @SerializedName("open_daily_time_split")
    public int openDailyTimeSplit;
    @SerializedName("open_reward_num_early")
    public int openRewardNumEarly;
    @SerializedName("open_reward_num_later")
    public int openRewardNumLater;

    /**
     * updateConfig already posts the event whenever it returns true, so posting only on false
     * gives listeners exactly one event for each call.
     */
    public static void forceUpdateConfig() {
        boolean updated = updateConfig();
        if (!updated) {
            RxBus.getIns().post(new ZhuitouCouponConfigUpdateEvent());
        }
    }

    /**
     * Returns false without parsing when a config exists and both current parameter strings equal
     * the cached ones. A failed parse installs a default and posts only when no config exists yet;
     * otherwise the old config is kept. A parsed config that equals the current one is not stored,
     * its strings are not cached, and the next call parses again.
     */
    public static boolean updateConfig() {
        String installConfig = EzParamUtils.getStringValue("crazygame_condition_zhitou_install_count_coupon", DEFAULT_INSTALL_CONFIG);
        String openConfig = EzParamUtils.getStringValue("crazygame_condition_zhitou_open_count_coupon", DEFAULT_OPEN_CONFIG);
        if (sConfig != null && sInstallConfigContent != null && sOpenConfigContent != null &&
                TextUtils.equals(installConfig, sInstallConfigContent) && TextUtils.equals(openConfig, sOpenConfigContent)) {
            return false;
        } else {
            ZhuitouRewardConfig config = parseConfig(installConfig, openConfig);
            if (config == null) {
                if (sConfig == null) {
                    sConfig = createDefaultConfig();
                    Log.i("zhuitou", String.format("update coupon config %s", config));
                    RxBus.getIns().post(new ZhuitouCouponConfigUpdateEvent());
                    return true;
                }
            } else {
                // When sConfig is still null, equals returns false, so the parsed config is
                // installed.
                if (!config.equals(sConfig)) {
                    sInstallConfigContent = installConfig;
                    sOpenConfigContent = openConfig;
                    sConfig = config;
                    Log.i("zhuitou", String.format("update coupon config %s", config));
                    RxBus.getIns().post(new ZhuitouCouponConfigUpdateEvent());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each side is handled separately. An empty string uses MAX_TIME, the normal reward and a
     * later value of 0. Otherwise the string must be JSON with int keys count, before and after.
     * For example, install {"count":3,"before":50,"after":10} with an empty open string gives an
     * install split of 3 with rewards 50 and 10, and an open split of MAX_TIME.
     */
    private static ZhuitouRewardConfig parseConfig(String installConfig, String openConfig) {
        int installCount = -1;
        int installNumEarly = -1;
        int installNumLater = -1;

        int openCount = -1;
        int openNumEarly = -1;
        int openNumLater = -1;

        if (TextUtils.isEmpty(installConfig)) {
            installCount = MAX_TIME;
            installNumEarly = ZhuitouUtil.getInstallRewardCouponNumNormal();
            installNumLater = 0;
        } else {
            try {
                JSONObject object = new JSONObject(installConfig);
                // If a key is missing or the JSON is malformed, the values not yet read stay -1.
                // That makes the whole result null, even if the other side parsed.
                installCount = object.getInt("count");
                installNumEarly = object.getInt("before");
                installNumLater = object.getInt("after");
            } catch (JSONException e) {
                Log.i("zhuitou", String.format("parse config failed, [%s], [%s]", installConfig, openConfig));
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(openConfig)) {
            openCount = MAX_TIME;
            openNumEarly = ZhuitouUtil.getOpenRewardCouponNumNormal();
            openNumLater = 0;
        } else {
            try {
                JSONObject object = new JSONObject(openConfig);
                openCount = object.getInt("count");
                openNumEarly = object.getInt("before");
                openNumLater = object.getInt("after");
            } catch (JSONException e) {
                Log.i("zhuitou", String.format("parse config failed, [%s], [%s]", installConfig, openConfig));
                e.printStackTrace();
            }
        }

        // All six values must be 0 or more. A value of -1 sent on purpose is rejected just like a
        // failed read.
        if (installCount > -1 && installNumEarly > -1 && installNumLater > -1 &&
                openCount > -1 && openNumEarly > -1 && openNumLater > -1) {
            ZhuitouRewardConfig config = new ZhuitouRewardConfig();
            config.installDailyTimeSplit = installCount;
            config.openDailyTimeSplit = openCount;
            config.installRewardNumEarly = installNumEarly;
            config.openRewardNumEarly = openNumEarly;
            config.installRewardNumLater = installNumLater;
            config.openRewardNumLater = openNumLater;
            return config;
        } else {
            return null;
        }
    }

    /**
     * Produces the same six values that parseConfig gives for two empty strings, so the two
     * compare equal.
     */
    private static ZhuitouRewardConfig createDefaultConfig() {
        ZhuitouRewardConfig config = new ZhuitouRewardConfig();
        config.installDailyTimeSplit = MAX_TIME;
        config.openDailyTimeSplit = MAX_TIME;
        config.installRewardNumEarly = ZhuitouUtil.getInstallRewardCouponNumNormal();
        config.openRewardNumEarly = ZhuitouUtil.getOpenRewardCouponNumNormal();
        config.installRewardNumLater = 0;
        config.openRewardNumLater = 0;
        return config;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZhuitouRewardConfig{" +
                "installDailyTimeSplit=" + installDailyTimeSplit +
                ", installRewardNumEarly=" + installRewardNumEarly +
                ", installRewardNumLater=" + installRewardNumLater +
                ", openDailyTimeSplit=" + openDailyTimeSplit +
                ", openRewardNumEarly=" + openRewardNumEarly +
                ", openRewardNumLater=" + openRewardNumLater +
                '}';
    }

    /**
     * Compares the exact class and the six int fields. updateConfig relies on this to decide
     * whether a newly parsed config counts as a change.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != this.getClass()) return false;
        ZhuitouRewardConfig that = (ZhuitouRewardConfig) o;
        if (this.installDailyTimeSplit != that.installDailyTimeSplit) return false;
        if (this.installRewardNumEarly != that.installRewardNumEarly) return false;
        if (this.installRewardNumLater != that.installRewardNumLater) return false;
        if (this.openDailyTimeSplit != that.openDailyTimeSplit) return false;
        if (this.openRewardNumEarly != that.openRewardNumEarly) return false;
        if (this.openRewardNumLater != that.openRewardNumLater) return false;
        return true;
    }
}
