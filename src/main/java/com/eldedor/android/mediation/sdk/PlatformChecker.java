package com.eldedor.android.mediation.sdk;

import com.eldedor.android.mediation.impl.IPlatform;

/**
 * A platform can be asked once it initialised.
 */
public class PlatformChecker {
    public static boolean isAvailable(IPlatform platform) {
        // Ready means the last init kept the platform; a later init can drop it.
        return MediationManager.getInstance().isPlatformReady(platform);
    }
}
