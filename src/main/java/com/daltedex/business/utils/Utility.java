package com.daltedex.business.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.matrix_crazygame.b;

import java.util.Locale;

public class Utility {

    @Nullable
    public static String getMncNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(b.a(""));
        return (telephonyManager != null) ? telephonyManager.getNetworkOperator() : "";
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Locale l = resources.getConfiguration().locale;
        return (l.getLanguage() + b.a("") + l.getCountry()).toLowerCase();
    }

    /**
     * @return country code, all uppercase
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Locale l = resources.getConfiguration().locale;
        return l.getCountry();
    }

    public static String getMncSim(Context context) {
        String mcc = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(b.a(""));
        try {
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                mcc = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            // ignore
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        String mcc = getMncSim(context);
        if (!TextUtils.isEmpty(mcc) && mcc.length() >= 5) {
            return mcc.substring(3, mcc.length());
        }
        return null;
    }

    public static String getMcc(Context context) {
        String mcc = getMncSim(context);
        if (!TextUtils.isEmpty(mcc) && mcc.length() >= 5) {
            return mcc.substring(0, 3);
        }
        return null;
    }
}
