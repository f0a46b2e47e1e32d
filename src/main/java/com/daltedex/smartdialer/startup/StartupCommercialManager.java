package com.daltedex.smartdialer.startup;

import android.app.Activity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

/**
 * Start-up and splash ads: when ads are open, the ad space's ad is requested for the activity and,
 * once loaded, shown as a popup over the app's activity on top (the launcher may have handed on to
 * the home page by then); the time of the last shown one is kept (pref
 * "startup_ad_last_show_time_<tu>").
 */
public class StartupCommercialManager {
    private static final String PATH = "path_startup_ad";

    public static void decideShowCommercialAdAndCacheInfo(final Activity activity, final int tu) {
        final CarrackManager carrack = bbase.carrack();
        if (carrack == null || !AdGateUtil.isAdOpen() || !carrack.allowRequestMaterial()) {
            StatRecorder.recordExtraEvent(PATH, "skip", "tu", String.valueOf(tu));
            return;
        }
        carrack.getMediationManager().createPopupSource(tu);
        carrack.requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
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
                PrefUtil.setKey("startup_ad_last_show_time_" + tu, System.currentTimeMillis());
                StatRecorder.recordExtraEvent(PATH, "show", "tu", String.valueOf(tu));
            }

            @Override
            public void onFailed() {
                StatRecorder.recordExtraEvent(PATH, "load_failed", "tu", String.valueOf(tu));
            }
        }, null);
    }
}
