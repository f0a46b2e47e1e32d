package com.daltedex.smartdialer.startup;

import android.app.Activity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.impl.SplashMaterialImpl;

/**
 * Start-up and splash ads: when ads are open, the ad space's ad is requested for the activity. The
 * splash space (AdsConstant.AD_SPLASH_ADS) is served by the platforms' splash loaders and its ad
 * shows itself in the activity's content; the splash listener hears of its end, or of an error when
 * none shows. Any other space's ad, once loaded, shows as a popup over the app's activity on top (the
 * launcher may have handed on to the home page by then). The time of the last shown one is kept
 * (pref "startup_ad_last_show_time_<tu>").
 */
public class StartupCommercialManager {
    private static final String PATH = "path_startup_ad";

    /**
     * Without a listener, a skip or failed load is recorded but nobody is told.
     */
    public static void decideShowCommercialAdAndCacheInfo(final Activity activity, final int tu) {
        decideShowCommercialAdAndCacheInfo(activity, tu, null);
    }

    public static void decideShowCommercialAdAndCacheInfo(final Activity activity, final int tu,
                                                          final ISplashListener splashListener) {
        final CarrackManager carrack = bbase.carrack();
        final boolean splash = tu == AdsConstant.AD_SPLASH_ADS;
        // Every skip reason reaches the listener as an error, so a waiting splash can move on. The
        // ad space is recorded with the skip.
        if (carrack == null || !AdGateUtil.isAdOpen() || !carrack.allowRequestMaterial()) {
            StatRecorder.recordExtraEvent(PATH, "skip", "tu", String.valueOf(tu));
            onSplashError(splashListener);
            return;
        }
        // The source for this ad space is made before the request that names it.
        if (splash) {
            carrack.getMediationManager().createSplashSource(tu);
        } else {
            carrack.getMediationManager().createPopupSource(tu);
        }
        // The trailing null is passed as is; the callbacks carry the outcome.
        carrack.requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                if (splash) {
                    IMaterial material = carrack.getMediationManager().fetchMaterial(tu);
                    // A fetched material that is not a splash one, including null, takes the
                    // failed path: "load_failed" is recorded and the listener gets onError.
                    if (!(material instanceof SplashMaterialImpl)) {
                        onFailed();
                        return;
                    }
                    ((SplashMaterialImpl) material).showSplash(activity, activity.findViewById(android.R.id.content),
                            splashListener);
                } else {
                    // The popup goes over the app's top activity, not necessarily the activity
                    // passed in, since the launcher may be gone by now.
                    carrack.showMaterialByPopup(tu, new OnMaterialClickListener() {
                        @Override
                        public void onMaterialClick() {
                            StatRecorder.recordExtraEvent(PATH, "click", "tu", String.valueOf(tu));
                        }
                    }, new OnMaterialCloseListener() {
                        @Override
                        public void onMaterialClose() {
                            StatRecorder.recordExtraEvent(PATH, "close", "tu", String.valueOf(tu));
                        }
                    }, null);
                }
                // The time and the "show" event are kept once the ad is handed on for display, in
                // both branches. Nothing here waits for it to actually appear.
                PrefUtil.setKey("startup_ad_last_show_time_" + tu, System.currentTimeMillis());
                StatRecorder.recordExtraEvent(PATH, "show", "tu", String.valueOf(tu));
            }

            @Override
            public void onFailed() {
                StatRecorder.recordExtraEvent(PATH, "load_failed", "tu", String.valueOf(tu));
                // Also reached from onFinished when the splash material is missing.
                onSplashError(splashListener);
            }
        }, null);
    }

    /**
     * A null listener, as on the popup spaces, is skipped.
     */
    private static void onSplashError(ISplashListener splashListener) {
        if (splashListener != null) {
            splashListener.onError();
        }
    }
}
