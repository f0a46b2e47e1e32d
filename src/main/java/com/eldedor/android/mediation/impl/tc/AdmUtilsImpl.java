package com.eldedor.android.mediation.impl.tc;

import android.text.TextUtils;

import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.tracking.Adm;
import com.eldedor.android.mediation.tracking.IAdmUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

class AdmUtilsImpl implements IAdmUtils {

    @Override
    public Adm getAdm(Object materialObj) {
        if (materialObj instanceof NativeUnifiedADData) {
            return buildNativeAdm((NativeUnifiedADData) materialObj);
        } else if (materialObj instanceof RewardVideoAD) {
            return buildRewardVideoAdm((RewardVideoAD) materialObj);
        } else if (materialObj instanceof SplashAD) {
            return buildSplashAdm((SplashAD) materialObj);
        } else if (materialObj instanceof UnifiedInterstitialAD) {
            return buildInterstitialAdm((UnifiedInterstitialAD) materialObj);
        }
        return null;
    }

    private Adm buildNativeAdm(NativeUnifiedADData materialObj) {
        Adm adm = new Adm.Builder()
                .format(StringDecoder.decode(""))
                .title(materialObj.getTitle())
                .description(materialObj.getDesc())
                .icon(materialObj.getIconUrl())
                .image(materialObj.getImgUrl())
                .images(materialObj.getImgList())
                .convType(materialObj.isAppAd() ? 2 : 0)
                .ext(invokeAdmParser(materialObj))
                .build();
        return adm;
    }

    private static int getConvType(Object ext) {
        return 0;
    }

    private static String extractAppLink(Object ext) {
        JSONArray cArr = null;
        if (ext instanceof JSONArray) {
            cArr = (JSONArray) ext;
        } else if (ext instanceof String) {
            try {
                cArr = new JSONArray((String)ext);
            } catch (Exception e) {
            }
        }
        if (null != cArr) {
            for (int i = 0; i < cArr.length(); ++i) {
                JSONObject cObj = null;
                try {
                    cObj = cArr.getJSONObject(i);
                } catch (Exception e) {
                    continue;
                }
                JSONObject adm = null;
                try {
                    adm = cObj.getJSONObject(StringDecoder.decode(""));
                } catch (Exception e) {
                    continue;
                }
                String appLink = null;
                try {
                    appLink = adm.optString(StringDecoder.decode(""));
                } catch (Exception e) {
                    continue;
                }
                String webLink = null;
                try {
                    webLink = adm.optString(StringDecoder.decode(""));
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(appLink)) {
                    return appLink;
                } else if (!TextUtils.isEmpty(webLink)) {
                    return webLink;
                }
            }
        }
        return null;
    }

    private static Adm buildRewardVideoAdm(RewardVideoAD materialObj) {
        Object extAdm = invokeAdmParser(materialObj);
        Adm adm = new Adm.Builder()
                .format(StringDecoder.decode(""))
                .convType(getConvType(extAdm))
                .app(extractAppLink(extAdm))
                .ext(extAdm)
                .build();
        return adm;
    }

    private static Adm buildSplashAdm(SplashAD materialObj) {
        Object extAdm = invokeAdmParser(materialObj);
        Adm adm = new Adm.Builder()
                .format(StringDecoder.decode(""))
                .convType(getConvType(extAdm))
                .app(extractAppLink(extAdm))
                .ext(extAdm)
                .build();
        return adm;
    }

    private static Adm buildInterstitialAdm(UnifiedInterstitialAD materialObj) {
        Object extAdm = invokeAdmParser(materialObj);
        Adm adm = new Adm.Builder()
                .format(StringDecoder.decode(""))
                .convType(getConvType(extAdm))
                .app(extractAppLink(extAdm))
                .ext(extAdm)
                .build();
        return adm;
    }

    // Runs the host-provided parser class on the ad object via reflection; any failure yields null.
    protected static Object invokeAdmParser(Object materialObj) {
        try {
            Class<?> clazz = TCPlatform.mediationHelper.getAdmParserClass();
            if (null == clazz) {
                return null;
            }
            Object parser = clazz.getConstructor().newInstance();
            Method engine = clazz.getDeclaredMethod(StringDecoder.decode(""), Object.class);
            return engine.invoke(parser, materialObj);
        } catch (Throwable e) {
        }
        return null;
    }

}
