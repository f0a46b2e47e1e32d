package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.command.XAdLandingPageExtraInfo;
import com.game.matrix_crazygame.StringDecoder;

class LandingPageLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final BDPlatform platform;

    LandingPageLifecycleCallbacks(BDPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        String activityName = activity.getClass().getName();
        if(StringDecoder.decode("").equals(activityName)){
            final Bundle bundleExtra = activity.getIntent().getExtras();
            if (bundleExtra != null) {
                // 获取对象
                final Object obj = bundleExtra.get(StringDecoder.decode(""));
                // 识别对象
                if (obj instanceof XAdLandingPageExtraInfo) {
                    final XAdLandingPageExtraInfo xAdLandingPageExtraInfo = (XAdLandingPageExtraInfo) obj;
                    // 获取落地页地址
                    LandingPageRecorder.recordUrl(xAdLandingPageExtraInfo.url);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
