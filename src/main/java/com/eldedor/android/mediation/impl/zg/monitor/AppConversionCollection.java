/*
 * Turns each conversion step of an app-download ad into a named event, with a fresh map of its
 * fields, and hands it to MediationManager.sDataCollect. Each public method fixes one event name
 * and its keys. record drops the event silently while no collector is set.
 */
package com.eldedor.android.mediation.impl.zg.monitor;

import com.eldedor.android.mediation.sdk.MediationManager;

import java.util.HashMap;

/**
 * Reports the conversions of app-download ads (clicked, downloaded, installed) to the mediation
 * data collector.
 */
public class AppConversionCollection {
    private static final AppConversionCollection sInstance = new AppConversionCollection();

    /**
     * get and getInstance return the same eagerly built instance.
     */
    public static AppConversionCollection get() {
        return sInstance;
    }

    public static AppConversionCollection getInstance() {
        return sInstance;
    }

    /**
     * Null strings are stored as null values, since HashMap accepts them; ints and booleans are
     * boxed.
     */
    public void onAppAdClicked(int adType, String packageName, boolean installed, String adId, String title, int downloadType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ad_type", adType);
        data.put("package_name", packageName);
        data.put("installed", installed);
        data.put("ad_id", adId);
        data.put("title", title);
        data.put("download_type", downloadType);
        record("zg_app_ad_clicked", data);
    }

    public void onAdDownloaded(int sspId, String packageName, String id, String name, boolean fromCache, boolean installed) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ssp", sspId);
        data.put("package_name", packageName);
        data.put("id", id);
        data.put("name", name);
        data.put("from_cache", fromCache);
        data.put("installed", installed);
        record("zg_ad_downloaded", data);
    }

    /**
     * by_cache and record_source pass through unchanged; no field is checked or defaulted here.
     */
    public void onAdInstalled(int sspId, String packageName, String apkPath, String placement, String reqId, int recordSource,
                              boolean byCache) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ssp", sspId);
        data.put("package_name", packageName);
        data.put("apk_path", apkPath);
        data.put("placement", placement);
        data.put("req_id", reqId);
        data.put("record_source", recordSource);
        data.put("by_cache", byCache);
        record("zg_ad_installed", data);
    }

    public void onAdZGGuideInstalled(int sspId, String packageName, String placement, String reqId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ssp", sspId);
        data.put("package_name", packageName);
        data.put("placement", placement);
        data.put("req_id", reqId);
        record("zg_guide_installed", data);
    }

    /**
     * The collector is checked on each call, so events sent before it is set are lost, not queued.
     */
    private static void record(String name, HashMap<String, Object> data) {
        if (MediationManager.sDataCollect != null) {
            MediationManager.sDataCollect.recordData(name, data);
        }
    }
}
