/*
 * An immutable value object: the constructor stores the package name and the three nested settings
 * objects, and the getters hand them back unchanged. Init carries a single anti-cheat switch. The
 * other two nested classes each pair two strings for an optional service, and either may be null
 * as a whole.
 */
package com.daltedex.business;

/**
 * The app's account of the business SDK (handed to bbase.init): manifest package, init switches and
 * the optional Umeng and TT app-log keys (null when the app does not use them).
 */
public class AccountConfig {
    private final String manifestPkg;
    private final Init init;
    private final Umeng umeng;
    private final TTAppLog ttAppLog;

    /**
     * No argument is null-checked, so callers of getUmeng or getTtAppLog must handle null
     * themselves.
     */
    public AccountConfig(String manifestPkg, Init init, Umeng umeng, TTAppLog ttAppLog) {
        this.manifestPkg = manifestPkg;
        this.init = init;
        this.umeng = umeng;
        this.ttAppLog = ttAppLog;
    }

    public String getManifestPkg() {
        return manifestPkg;
    }

    public Init getInit() {
        return init;
    }

    public Umeng getUmeng() {
        return umeng;
    }

    public TTAppLog getTtAppLog() {
        return ttAppLog;
    }

    public static class Init {
        private final boolean anticheat;

        public Init(boolean anticheat) {
            this.anticheat = anticheat;
        }

        public boolean isAnticheat() {
            return anticheat;
        }
    }

    public static class Umeng {
        private final String appKey;
        private final String messageSecret;

        public Umeng(String appKey, String messageSecret) {
            this.appKey = appKey;
            this.messageSecret = messageSecret;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getMessageSecret() {
            return messageSecret;
        }
    }

    public static class TTAppLog {
        private final String appName;
        private final String appId;

        public TTAppLog(String appName, String appId) {
            this.appName = appName;
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppId() {
            return appId;
        }
    }
}
