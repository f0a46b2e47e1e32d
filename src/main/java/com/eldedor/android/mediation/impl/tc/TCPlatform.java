/*
 * Registers the Tencent GDT SDK as one platform of the mediation layer. checkInitConfig reads
 * app_id and must run before initialize. initialize then stores the application context and helper
 * in static fields for this package's loaders, builds the six loader types and starts the SDK with
 * that app id. The type getters hand those loader types to the mediation layer by ad format. Draw
 * and notification formats and the install toast helper are not offered.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;
import android.text.TextUtils;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.tracking.IAdmUtils;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tencent GDT (SSP 101): native, interstitial, reward video, banner/express strip and splash ads.
 */
public class TCPlatform implements IPlatform {
    /**
     * Static so loaders and materials, such as the reward video material, reach the helper and
     * context without a platform reference; initialize sets both.
     */
    static IPlatformUniform mediationHelper;
    static Context appContext;

    private String appId;
    private IMaterialLoaderType nativeType;
    private IMaterialLoaderType interstitialType;
    private IMaterialLoaderType rewardVideoType;
    private IMaterialLoaderType bannerType;
    private IMaterialLoaderType nativeExpressType;
    private IMaterialLoaderType splashType;

    /** The GDT eCPM level is given in cents. */
    static double parseEcpmLevel(String ecpmLevel) {
        // Null, empty or non-numeric text gives 0; for example "250" gives 2.5 and "abc" gives 0.
        if (TextUtils.isEmpty(ecpmLevel)) {
            return 0;
        }
        try {
            return Double.parseDouble(ecpmLevel) / 100;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean checkInitConfig(Context context, JSONObject initConfig, JSONArray ssps) {
        // optString yields an empty string for a missing key, so a missing app_id throws rather
        // than returning false; this method never returns false.
        appId = initConfig.optString("app_id");
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("tc: no app_id in the init config");
        }
        return true;
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform platformUniform) {
        appContext = context;
        mediationHelper = platformUniform;
        // The banner and native express types share the value 3, and getStripType returns both of
        // them.
        nativeType = new NativeLoaderType(this, "tc_native", 1);
        interstitialType = new InterstitialLoaderType(this, "tc_interstitial", 2);
        bannerType = new BannerLoaderType(this, "tc_banner", 3);
        nativeExpressType = new NativeExpressLoaderType(this, "tc_native_express", 3);
        rewardVideoType = new RewardVideoLoaderType(this, "tc_reward_video", 4);
        splashType = new SplashLoaderType(this, "tc_splash", 5);
        // The types are built before the SDK starts, so they exist even when initWith fails and
        // false is returned.
        return GDTADManager.getInstance().initWith(context, appId);
    }

    @Override
    public String getName() {
        return "tc";
    }

    @Override
    public String getVersion() {
        return SDKStatus.getSDKVersion();
    }

    /**
     * Builds a fresh mutable list on each call; before initialize, the list holds nulls.
     */
    private static List<IMaterialLoaderType> listOf(IMaterialLoaderType... types) {
        List<IMaterialLoaderType> list = new ArrayList<>();
        for (IMaterialLoaderType type : types) {
            list.add(type);
        }
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        return listOf(nativeType);
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        return listOf(rewardVideoType);
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        return listOf(interstitialType);
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        return listOf(bannerType, nativeExpressType);
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        return listOf(splashType);
    }

    /**
     * Returns null rather than an empty list, so callers must handle null for this format and the
     * next.
     */
    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return null;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public IAdmUtils getAdmUtils() {
        // Returns a new instance on each call.
        return new AdmUtilsImpl();
    }
}
