package com.eldedor.android.mediation.api;

import java.util.Map;

/**
 * One loaded ad as the app sees it.
 */
public interface IMaterial {
    void destroy();

    /** The ad space (tu) the material was loaded for. */
    int getMediationSpace();

    /** The SSP id of the platform that served it. */
    int getZGSSPId();

    /** Extra data the platform passes along with the ad; never null. */
    Map<String, Object> getOpenData();
}
