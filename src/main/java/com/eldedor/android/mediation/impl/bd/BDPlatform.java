package com.eldedor.android.mediation.impl.bd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.AdView;
import com.baidu.mobads.constants.XAdSDKProxyVersion;
import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BDPlatform implements IPlatform {

    static final boolean debug = false;

    static IPlatformUniform platformUniform;
    static Context appContext;

    private String appSid;

    @Override
    public boolean checkInitConfig(Context context, JSONObject initConfig, JSONArray ssps) {
        appSid = initConfig.optString(StringDecoder.decode(""));
        if(TextUtils.isEmpty(appSid)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        return true;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        ArrayList<IMaterialLoaderType> result = new ArrayList<>();
        result.add(MaterialLoaderTypes.obtainEmbeddedType(this));
        return result;
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        ArrayList<IMaterialLoaderType> result = new ArrayList<>();
        result.add(MaterialLoaderTypes.obtainIncentiveType(this));
        return result;
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        ArrayList<IMaterialLoaderType> result = new ArrayList<>();
        result.add(MaterialLoaderTypes.obtainPopupType(this));
        return result;
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        ArrayList<IMaterialLoaderType> result = new ArrayList<>();
        result.add(MaterialLoaderTypes.obtainStripType(this));
        return result;
    }

    @Override
    public String getVersion() {
        return String.valueOf(XAdSDKProxyVersion.getVersion());
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform platformUniform) {
        BDPlatform.appContext = context;
        BDPlatform.platformUniform = platformUniform;
        Application application = ((Application)context.getApplicationContext());
        application.registerActivityLifecycleCallbacks(new LandingPageLifecycleCallbacks(this));
        AdView.setAppSid(context, appSid);
        XAdManager.getInstance(context).setAppSid(appSid);
        return true;
    }

    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return null;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public IAdmUtils getAdmUtils() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return null;
    }
}
