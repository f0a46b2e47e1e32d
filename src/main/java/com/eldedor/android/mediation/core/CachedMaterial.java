/*
 * Wraps one loaded MaterialImpl while it waits to be used, together with its eCPM, config id, load
 * time, loader type, request type and parameters. isExpired measures the age since loadTime
 * against the material's own expiry time. getRequestTime uses the request message's time and falls
 * back to loadTime when no message was set.
 */
package com.eldedor.android.mediation.core;

import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.eldedor.android.mediation.api.MaterialRequestType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.MaterialImpl;

import java.util.Map;

/**
 * A loaded ad waiting in a loader's queue, with when and how it was asked for.
 */
public class CachedMaterial {
    public final MaterialImpl material;
    public double ecpm;
    public int adConfigId;
    public long loadTime;
    public String adUnitId;
    public IMaterialLoaderType loaderType;
    public String extraInfo;
    public MaterialRequestType requestType;
    public Map<String, Object> requestParams;
    public Map<String, Object> sspExtras;
    private String searchId;
    private String mergedLineItemIds;
    private AdRequestStateMessage requestMessage;

    public CachedMaterial(MaterialImpl material) {
        this.material = material;
    }

    /**
     * A loadTime of 0 or less never expires. With MaterialImpl's default of 30 minutes, a material
     * loaded 31 minutes ago is expired and one loaded 29 minutes ago is not.
     */
    public boolean isExpired() {
        return loadTime > 0 && System.currentTimeMillis() - loadTime > material.getDefaultExpireTime();
    }

    public void destroy() {
        material.destroy();
    }

    public long getRequestTime() {
        return requestMessage != null ? requestMessage.requestTime : loadTime;
    }

    public long getFillTime() {
        return loadTime;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setRequestMessage(AdRequestStateMessage requestMessage) {
        this.requestMessage = requestMessage;
    }

    public void setMergedLineItemIds(String mergedLineItemIds) {
        this.mergedLineItemIds = mergedLineItemIds;
    }
}
