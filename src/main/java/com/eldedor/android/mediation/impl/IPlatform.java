package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One ad SDK as the mediation layer drives it. The type getters return null where the SDK has no
 * such kind of ad.
 */
public interface IPlatform {
    boolean checkInitConfig(Context context, JSONObject initConfig, JSONArray ssps);

    /**
     * platformUniform gives the materials the top activity and the expose and click tracking.
     */
    boolean initialize(Context context, IPlatformUniform platformUniform);

    String getName();

    String getVersion();

    List<IMaterialLoaderType> getEmbeddedType();

    List<IMaterialLoaderType> getIncentiveType();

    List<IMaterialLoaderType> getPopupType();

    List<IMaterialLoaderType> getStripType();

    List<IMaterialLoaderType> getSplashType();

    List<IMaterialLoaderType> getDrawType();

    List<IMaterialLoaderType> getNotificationType();

    IInstallToastHelper getInstallToastHelper();

    IAdmUtils getAdmUtils();
}
