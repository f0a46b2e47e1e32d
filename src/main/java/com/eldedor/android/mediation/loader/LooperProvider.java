package com.eldedor.android.mediation.loader;

import android.os.HandlerThread;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;

import java.util.HashMap;
import java.util.Map;

/**
 * One started handler thread per loader type, for loaders whose request names no looper.
 */
class LooperProvider {
    /**
     * Each thread is started once and is never quit or removed, so it lives as long as the
     * process.
     */
    private static final Map<IMaterialLoaderType, HandlerThread> sThreads = new HashMap<>();

    static synchronized HandlerThread getHandlerThread(IMaterialLoaderType loaderType) {
        HandlerThread thread = sThreads.get(loaderType);
        if (thread == null) {
            thread = new HandlerThread("loader-" + loaderType.getName());
            thread.start();
            sThreads.put(loaderType, thread);
        }
        return thread;
    }
}
