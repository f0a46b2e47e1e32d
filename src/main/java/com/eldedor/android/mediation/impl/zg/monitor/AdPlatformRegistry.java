package com.eldedor.android.mediation.impl.zg.monitor;

import android.util.SparseArray;

/**
 * Reads the app of an app-download ad out of each platform's ad object, by ad type. A type with no
 * binding gives no app data.
 */
public class AdPlatformRegistry {
    public static final AdPlatformRegistry instance = new AdPlatformRegistry();

    public interface Binding {
        String getPackageName(Object ad);

        String getAppId(Object ad);

        String getAppName(Object ad);

        String getAppInfo(Object ad);

        int getAppInfoCode(Object ad);
    }

    /**
     * This is returned for ad types with no binding. Every string is null and the code is 0.
     */
    private static final Binding NONE = new Binding() {
        @Override
        public String getPackageName(Object ad) {
            return null;
        }

        @Override
        public String getAppId(Object ad) {
            return null;
        }

        @Override
        public String getAppName(Object ad) {
            return null;
        }

        @Override
        public String getAppInfo(Object ad) {
            return null;
        }

        @Override
        public int getAppInfoCode(Object ad) {
            return 0;
        }
    };

    /**
     * Bindings are keyed by ad type.
     */
    private final SparseArray<Binding> bindings = new SparseArray<>();

    /**
     * Callers always get a Binding and need no null check. The ad argument does not affect the
     * lookup.
     */
    public synchronized Binding getBinding(int adType, Object ad) {
        return bindings.get(adType, NONE);
    }
}
