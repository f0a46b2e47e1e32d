/*
 * Base of each loaded ad. attach copies from the request that loaded it the space, config id, SSP
 * id, placement, group indexes and loader type, keeps a search id that is already set, and fixes
 * updatedEcpm. onSSPShown and onClick record an impression or a click with
 * MediationManager.sPolicyControl under the platform name, loader name, space and placement, but
 * only when both the loader type and the policy control exist. After that, onClick and onClose
 * call the app's listeners if they are set. openData is created together with the material, so
 * getOpenData never returns null.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.sdk.policy.PolicyType;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad an SDK gave. The request that loaded it stamps it with its space, placement and groups
 * (attach); a show and a click are counted for the impression/click caps and told to the app.
 */
public abstract class MaterialImpl implements IMaterial {
    private int materialSpace;
    private int configId;
    private int sspId;
    private String placement;
    private int outerGroupIndex;
    private int innerGroupIndex;
    private String searchId;
    private String lineItemId;
    private double updatedEcpm;
    private IMaterialLoaderType loaderType;
    protected final Map<String, Object> openData = new HashMap<>();
    protected OnMaterialClickListener clickListener;
    protected OnMaterialCloseListener closeListener;

    void attach(LoadImpl loadImpl) {
        materialSpace = loadImpl.mSpace;
        configId = loadImpl.mAdConfigId;
        sspId = loadImpl.getSSPId();
        placement = loadImpl.mPlacement;
        outerGroupIndex = loadImpl.mOuterGroupIndex;
        innerGroupIndex = loadImpl.mInnerGroupIndex;
        // The request's search id only fills an empty one, so if attach runs a second time the
        // first id is kept.
        if (searchId == null) {
            searchId = loadImpl.mSearchId;
        }
        // A positive SDK price is used before the preset one. For example, getEcpm() of 0 (the
        // default) with a preset of 1.5 gives 1.5, while an eCPM of 3 gives 3.
        updatedEcpm = getEcpm() > 0 ? getEcpm() : loadImpl.mPresetEcpm;
        loaderType = loadImpl.getLoaderType();
    }

    public abstract void destroy();

    public String getLineItemId() {
        return lineItemId;
    }

    public String getSearchId() {
        return searchId;
    }

    public double getEcpm() {
        return 0;
    }

    public int getMaterialType() {
        return 0;
    }

    public long getDefaultExpireTime() {
        // 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes; CachedMaterial.isExpired
        // compares a material's age against this value.
        return 30 * 60 * 1000L;
    }

    public void onClick() {
        // Before attach, loaderType is null, so nothing is recorded, but the click listener is
        // still called.
        if (loaderType != null && MediationManager.sPolicyControl != null) {
            MediationManager.sPolicyControl.record(PolicyType.Click, loaderType.getPlatform().getName(),
                    loaderType.getName(), materialSpace, placement);
        }
        if (clickListener != null) {
            clickListener.onMaterialClick();
        }
    }

    /**
     * Only counts toward the impression cap; unlike onClick, it calls no app listener.
     */
    public void onSSPShown() {
        if (loaderType != null && MediationManager.sPolicyControl != null) {
            MediationManager.sPolicyControl.record(PolicyType.Impression, loaderType.getPlatform().getName(),
                    loaderType.getName(), materialSpace, placement);
        }
    }

    public void onClose() {
        if (closeListener != null) {
            closeListener.onMaterialClose();
        }
    }

    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        clickListener = listener;
    }

    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        closeListener = listener;
    }

    public int getMaterialSpace() {
        return materialSpace;
    }

    public int getConfigId() {
        return configId;
    }

    public int getSSPId() {
        return sspId;
    }

    public String getPlacement() {
        return placement;
    }

    public int getOuterGroupIndex() {
        return outerGroupIndex;
    }

    public int getInnerGroupIndex() {
        return innerGroupIndex;
    }

    public double getUpdatedEcpm() {
        return updatedEcpm;
    }

    @Override
    public int getMediationSpace() {
        return materialSpace;
    }

    @Override
    public int getZGSSPId() {
        return sspId;
    }

    @Override
    public Map<String, Object> getOpenData() {
        return openData;
    }
}
