/*
 * Sorts the current active connection into none, Wi-Fi, fast cellular, slow cellular or other,
 * using the active NetworkInfo from the application context's ConnectivityManager. isWifi builds
 * on that type, while isNetworkAvailable is handed to the base library's NetworkUtil.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class NetworkUtil {

    public enum NetworkType {
        TYPE_NONE, TYPE_WIFI, TYPE_CELLULAR_HIGH_SPEED, TYPE_CELLULAR_LOW_SPEED, TYPE_OTHER
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no active network, which getNetworkType
        // reports as TYPE_NONE.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        return com.daltedex.dialer.base.baseutil.net.NetworkUtil.isNetworkAvailable();
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.TYPE_WIFI;
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, also
        // counts as none.
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the 2G subtypes listed below count as slow. Any other mobile subtype, including
            // unknown ones, is reported as high speed.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.TYPE_CELLULAR_LOW_SPEED;
                default:
                    return NetworkType.TYPE_CELLULAR_HIGH_SPEED;
            }
        }
        // Any other connected type, such as Ethernet, ends here.
        return NetworkType.TYPE_OTHER;
    }
}
