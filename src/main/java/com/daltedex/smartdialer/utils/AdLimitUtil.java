/*
 * Fetches ad display limits from the server and writes them into preferences. The fetch is skipped
 * while the stored server interval has not yet passed, and when no auth token exists. The response
 * carries a top-level duration, which becomes the next interval. Its "data" object is nested as
 * scene, then department, then limit fields. Each limit found is saved under a key built by
 * getTuSettingKey, so readers elsewhere must build keys the same way.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.google.gson.JsonObject;

import java.util.Iterator;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdLimitUtil {
    private static final String TAG = "AdLimitUtil";

    /**
     * Fixed switches set to true; they do not change at run time.
     */
    public static final boolean AD_CHECK_CLICK_DURATION = true;
    public static final boolean AD_CHECK_SHOW_DURATION = true;
    public static final boolean AD_CLICK_DISMISS = true;

    public static void fetchAdDuration() {
        // Both values default to 0. With no stored interval, delta is 0 and the difference is
        // never below it, so the fetch goes ahead.
        final long lastFetchTime = PrefUtil.getKeyLong("last_fetch_ad_duration", 0);
        final long delta = PrefUtil.getKeyLong("server_ad_duration", 0);
        if ((System.currentTimeMillis() - lastFetchTime) < delta) {
            return;
        }

        // Without an auth token the request is not sent at all.
        if (TextUtils.isEmpty(WebSearchLocalAssistant.getAuthToken())) {
            return;
        }
        NetHandler.getInst()
                .fetchAdDuration()
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<JsonObject>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e(TAG, "AdDuration result error : " + e.getMessage());
                        e.getMessage();
                    }

                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        if (response != null) {
                            TLog.i(TAG, "AdDuration result : " + String.valueOf(response.result));
                            // The result is turned into text and parsed again with fastjson,
                            // because the response type is a Gson JsonObject while the traversal
                            // below uses fastjson's API.
                            JSONObject jsonRoot = JSONObject.parseObject(response.result.toString());
                            long duration = jsonRoot.getLong("duration");
                            // The server's duration becomes the delta checked at the start of the
                            // next call.
                            PrefUtil.setKey("server_ad_duration", duration);

                            JSONObject scenesObject = jsonRoot.getJSONObject("data");
                            // scene 场景
                            Iterator<String> scenes = scenesObject.keySet().iterator();
                            while (scenes.hasNext()) {
                                String scene = scenes.next();
                                JSONObject sceneValue = scenesObject.getJSONObject(scene);
                                // Each department object is read for five optional fields; only
                                // the fields present are written, and older values for missing
                                // fields stay in preferences.
                                Iterator<String> departments = sceneValue.keySet().iterator();
                                while (departments.hasNext()) {
                                    String department = departments.next();
                                    JSONObject platform = sceneValue.getJSONObject(department);
                                    if (platform.containsKey("show")) {
                                        long temp = platform.getLong("show");
                                        String key = getTuSettingKey(scene, department, "show");
                                        PrefUtil.setKey(key, temp);

                                    }
                                    if (platform.containsKey("click")) {
                                        long temp = platform.getLong("click");
                                        String key = getTuSettingKey(scene, department, "click");
                                        PrefUtil.setKey(key, temp);

                                    }
                                    if (platform.containsKey("show_click")) {
                                        long temp = platform.getLong("show_click");
                                        String key = getTuSettingKey(scene, department, "show_click");
                                        PrefUtil.setKey(key, temp);

                                    }
                                    if (platform.containsKey("show_count")) {
                                        // show_count and click_count are stored as int, while
                                        // show, click and show_click are stored as long, so
                                        // readers must use the matching getter.
                                        int temp = platform.getInteger("show_count");
                                        String key = getTuSettingKey(scene, department, "show_count");
                                        PrefUtil.setKey(key, temp);

                                    }
                                    if (platform.containsKey("click_count")) {
                                        int temp = platform.getInteger("click_count");
                                        String key = getTuSettingKey(scene, department, "click_count");
                                        PrefUtil.setKey(key, temp);
                                    }
                                }
                            }
                        } else {
                            TLog.e(TAG, "AdDuration request error");
                        }
                    }
                });
    }

    /**
     * For example, type "show", scene "home" and department "d1" give
     * "show_duration_home_platform_d1".
     */
    public static String getTuSettingKey(String scene, String department, String type) {
        // 拼接规则是 type_duration_scene_platform_department
        return type + "_duration_" + scene + "_platform_" + department;
    }
}
