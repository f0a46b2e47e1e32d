/*
 * Stand-in for the Umeng common SDK (UMConfigure): not the real analytics service. It keeps the
 * configuration handed to init() in memory so that MobclickAgent and PushAgent (stand-ins too) work
 * once the app has initialised Umeng, as with the real SDK.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static final String TAG = "UMConfigure";
    private static boolean sProcessEvent;
    private static boolean sLogEnabled;
    private static boolean sEncryptEnabled;
    private static volatile boolean sInitialized;
    private static String sAppKey;
    private static String sChannel;
    private static String sPushSecret;
    private static int sDeviceType;
    private static Context sContext;

    public static void setProcessEvent(boolean processEvent) {
        sProcessEvent = processEvent;
    }

    public static void setLogEnabled(boolean logEnabled) {
        sLogEnabled = logEnabled;
    }

    public static void setEncryptEnabled(boolean encryptEnabled) {
        sEncryptEnabled = encryptEnabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
        sInitialized = true;
        if (sLogEnabled) {
            Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                    + " encrypt=" + sEncryptEnabled + " processEvent=" + sProcessEvent);
        }
    }

    public static boolean isInit() {
        return sInitialized;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }
}
