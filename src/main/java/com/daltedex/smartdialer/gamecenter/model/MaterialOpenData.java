/*
 * Holds five strings that describe an app (package name, label, market target, put type and icon),
 * either built from a String-keyed map by convert or set directly. The boolean checks compare the
 * stored codes with fixed strings: market target "2", put type "1" for new and "2" for active.
 */
package com.daltedex.smartdialer.gamecenter.model;

import android.text.TextUtils;

import java.util.Map;

public class MaterialOpenData {

    public String appPkgName;
    public String appPkgLabel;
    public String campaignMarketTarget;
    public String putType;
    public String icon;

    public MaterialOpenData() {
    }

    public MaterialOpenData(String appPkgName, String appPkgLabel, String campaignMarketTarget, String putType, String icon) {
        this.appPkgName = appPkgName;
        this.appPkgLabel = appPkgLabel;
        this.campaignMarketTarget = campaignMarketTarget;
        this.putType = putType;
        this.icon = icon;
    }

    /**
     * Only the exact string "2" counts. TextUtils.equals accepts null, so a missing target gives
     * false instead of throwing.
     */
    public boolean isMarketTargetAPP() {
        if (TextUtils.equals(campaignMarketTarget, "2")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only "1" counts. A putType can satisfy at most one of isPutTypeNew and isPutTypeActive, and
     * any other value, null included, satisfies neither.
     */
    public boolean isPutTypeNew() {
        if (TextUtils.equals(putType, "1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPutTypeActive() {
        if (TextUtils.equals(putType, "2")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns null for a null or empty map. A missing key leaves that field null, and a value that
     * is not a String throws ClassCastException at its cast. For example, {"put_type":"2"} gives
     * an object whose isPutTypeActive() is true and whose other four fields are null.
     */
    public static MaterialOpenData convert(Map<String, Object> param) {
        if (param != null && param.size() > 0) {
            String appPkgName = (String) param.get("app_pkg_name");
            String appPkgLabel = (String) param.get("app_pkg_label");
            String campaignMarketTarget = (String) param.get("campaign_market_target");
            String putType = (String) param.get("put_type");
            String icon = (String) param.get("icon");
            return new MaterialOpenData(appPkgName, appPkgLabel, campaignMarketTarget, putType, icon);
        }
        return null;
    }

    @Override
    public String toString() {
        return "MaterialOpenData{" +
                "appPkgName='" + appPkgName + '\'' +
                ", appPkgLabel='" + appPkgLabel + '\'' +
                ", campaignMarketTarget='" + campaignMarketTarget + '\'' +
                ", putType='" + putType + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
