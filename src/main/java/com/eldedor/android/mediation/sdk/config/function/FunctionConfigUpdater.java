/*
 * Creates one FunctionConfig per ad space on first request, under the object lock, so repeated
 * getConfig calls for a space return the same instance and see rules added to it.
 */
package com.eldedor.android.mediation.sdk.config.function;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the function config of each ad space.
 */
public class FunctionConfigUpdater {
    private final Map<Integer, FunctionConfig> configs = new HashMap<>();

    public synchronized FunctionConfig getConfig(int placement) {
        FunctionConfig config = configs.get(placement);
        if (config == null) {
            config = new FunctionConfig();
            configs.put(placement, config);
        }
        return config;
    }
}
