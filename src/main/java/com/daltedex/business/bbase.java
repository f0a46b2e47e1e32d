/*
 * Holds process-wide static state for the business SDK. init() stores the application, account
 * config, channel code and debug flag, and the getters hand them back. The module managers arrive
 * later through the Ext setters and stay null until then. Every getter returns whatever was last
 * set, so a caller that runs before init(), or before a module registers, gets null. The token can
 * be written and read from any thread through setToken and getToken.
 */
package com.daltedex.business;

import android.app.Application;
import android.util.Log;

import com.daltedex.business.func.apptracer.AppTracer;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.func.noah.usage.UsageManager;
import com.daltedex.business.func.rate.RateManager;
import com.daltedex.business.func.ttapplog.TTAppLogManager;
import com.daltedex.business.func.umeng.UmengManager;

/**
 * Service locator of the business SDK: the application, the account config and the managers that
 * the business modules register through {@link Ext}. Set up by BbaseConfigImpl.initBbase().
 */
public final class bbase {
    /** Read as a field from Kotlin (bbase.isDebug) and through isDebug() from Java. */
    public static boolean isDebug;

    private static Application sApp;
    private static AccountConfig sAccount;
    private static String sChannelCode;
    /**
     * volatile so that a token set on one thread is seen by readers on other threads without any
     * locking.
     */
    private static volatile String sToken;
    private static AppTracer sTracer;
    private static UsageManager sUsageManager;
    private static CarrackManager sCarrackManager;
    private static RateManager sRateManager;
    private static UmengManager sUmengManager;
    private static TTAppLogManager sTtAppLogManager;

    private bbase() {
    }

    public static void init(Application app, AccountConfig account, String channelCode, boolean debug) {
        sApp = app;
        sAccount = account;
        sChannelCode = channelCode;
        isDebug = debug;
        // This guard makes a second init() keep the first tracer and not register the lifecycle
        // callbacks twice. The app, account, channel and debug flag are still replaced on every
        // call.
        if (sTracer == null) {
            sTracer = new AppTracer();
            app.registerActivityLifecycleCallbacks(sTracer);
        }
    }

    public static Application app() {
        return sApp;
    }

    public static AccountConfig account() {
        return sAccount;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static String getChannelCode() {
        return sChannelCode;
    }

    public static String getToken() {
        return sToken;
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static AppTracer tracer() {
        return sTracer;
    }

    /**
     * Null until a usage module calls Ext.setUsageManager; the other manager getters behave the
     * same way for their setters.
     */
    public static UsageManager usage() {
        return sUsageManager;
    }

    public static CarrackManager carrack() {
        return sCarrackManager;
    }

    public static UmengManager umeng() {
        return sUmengManager;
    }

    public static TTAppLogManager ttAppLog() {
        return sTtAppLogManager;
    }

    public static void log(String tag, String msg) {
        // Logs nothing unless the debug flag given to init() is true.
        if (isDebug) {
            // String.valueOf logs a null msg as the text "null" instead of passing null on to
            // Log.i.
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Registration points of the business modules (each registerInstance() hands itself in here). */
    public static final class Ext {
        private Ext() {
        }

        /**
         * Each setter replaces the previous manager, so calling one again with another instance
         * changes what the matching getter returns from then on.
         */
        public static void setUsageManager(UsageManager usageManager) {
            sUsageManager = usageManager;
        }

        public static void setCarrackManager(CarrackManager carrackManager) {
            sCarrackManager = carrackManager;
        }

        public static void setRateManager(RateManager rateManager) {
            sRateManager = rateManager;
        }

        public static void setUmengManager(UmengManager umengManager) {
            sUmengManager = umengManager;
        }

        public static void setTtAppLogManager(TTAppLogManager ttAppLogManager) {
            sTtAppLogManager = ttAppLogManager;
        }
    }
}
