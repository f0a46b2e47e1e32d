/*
 * Decides whether ads are shown by reading the preference "matrix_ad_show_status", where "1" means
 * on. When the class loads, a comma-separated channel list is read from the manifest meta-data
 * "ad_close_channels". checkState turns ads on directly for channels outside that list. For listed
 * channels it asks the server through net(), unless 48 hours have passed since the first
 * successful answer for the current ad-gate version. isAdOpen only reads the stored result, so its
 * answer depends on whether checkState and its async request have already run.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;
import com.daltedex.smartdialer.retrofit.service.AdService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdGateUtil {
    private static final String TAG = "AdGateUtil";
    private static final String KEY_FIRST_GET_AD_STATUS_TIME = "key_first_get_ad_status_time";
    private static final String KEY_HAS_AUTO_AD = "key_has_auto_ad";

    /**
     * Holds the channel codes from the manifest; it stays empty when the meta-data key is absent,
     * and then every channel counts as allowed.
     */
    private static Set<String> sAdForbiddenChannels = new HashSet<>();

    static {
        //ad close channel
        Object object = getInfoFromManifest(BaseUtil.getAppContext(), "ad_close_channels");
        if (object != null) {
            // String.valueOf turns the meta-data value into text before splitting, so "a,b"
            // becomes the two channels "a" and "b"; spaces are kept as part of the codes.
            Collections.addAll(sAdForbiddenChannels, String.valueOf(object).split(","));
        }
    }

    private static Object getInfoFromManifest(Context context, String key) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            return metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stored status decides the result. If nothing is stored yet, the default is "1" (shown)
     * for allowed channels and "0" (hidden) for listed channels, so listed channels stay ad-free
     * until the server answers.
     */
    public static boolean isAdOpen() {
        boolean showAd;
        final String channelCode = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        if (!sAdForbiddenChannels.contains(channelCode)) {
            showAd = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "1"), "1");
        } else {
            showAd = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "0"), "1");
        }
        TLog.i(TAG, "ad oepn state : " + showAd);
        return showAd;
    }

    public static void checkState() {
        final String channelCode = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        if (sAdForbiddenChannels != null && sAdForbiddenChannels.contains(channelCode)) {
            net();
        } else {
            // Allowed channels never contact the server; the status is simply forced to "1".
            PrefUtil.setKey("matrix_ad_show_status", "1");
        }
    }

    private static void net(){
        final String versionCode = ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext());
        final String channelCode = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        // Both preference keys are suffixed with the ad-gate version, so a new version starts over
        // with no first-fetch time and no auto-ad flag.
        long firstFetchTime = PrefUtil.getKeyLong(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, 0);
        // 48 * 60 * 60 * 1000L is 172,800,000 ms. A stored time of 0 means no successful fetch
        // yet, so the request is always made in that case.
        if (firstFetchTime > 0 && System.currentTimeMillis()-firstFetchTime > 48 * 60 * 60 * 1000L) {
            //超过48小时直接设为开
            TLog.i(TAG, "over 48 hours so set show status open.");
            PrefUtil.setKey("matrix_ad_show_status", "1");
        } else {
            String autoAdValue = "";
            boolean hasAutoAdValue = PrefUtil.getKeyBoolean(KEY_HAS_AUTO_AD + versionCode, false);
            // autoAdValue is sent as "1" until the first non-null result for this version arrives,
            // and as an empty string afterwards.
            if (!hasAutoAdValue) {
                autoAdValue = "1";
            }
            TLog.i(TAG, "autoAdValue : " + autoAdValue + " versionCode : " + versionCode + " channelCode : " + channelCode);
            // The request runs on the io scheduler and its result is handled on the main thread.
            NetHandler.createService(AdService.class)
                    .getAdStatus(autoAdValue, versionCode, channelCode, "show_ad", ManifestMetaInfoUtil.getEdenActiveCode(TPApplication.getAppContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<FateModuleStatusModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request changes no preference, so the previous or default
                            // status stays in effect.
                            TLog.e("AdGateController", "fate ad show gate error:" + e.getMessage());
                            TLog.printStackTrace(e);
                        }

                        @Override
                        public void onNext(BaseResponse<FateModuleStatusModel> fateModuleStatusModelBaseResponse) {
                            FateModuleStatusModel fateModuleStatusModel = fateModuleStatusModelBaseResponse.result;
                            if (fateModuleStatusModel != null) {
                                PrefUtil.setKey(KEY_HAS_AUTO_AD + versionCode, true);
                                // The first-fetch time is written only once per version; later
                                // answers do not move the start of the 48-hour window.
                                if (PrefUtil.getKeyLong(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, 0) == 0) {
                                    PrefUtil.setKey(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, System.currentTimeMillis());
                                }
                                TLog.i("AdGateController", "current show_status is :" + fateModuleStatusModel.show_status);
                                // The server value is stored as-is; isAdOpen treats anything other
                                // than "1" as off.
                                PrefUtil.setKey("matrix_ad_show_status", fateModuleStatusModel.show_status);
                            } else {
                                TLog.e("AdGateController", "FateModuleStatusModel is null,so do nothing");
                            }
                        }
                    });
        }
    }
}
