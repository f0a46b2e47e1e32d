package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IPopupMaterial;

/**
 * A full-screen ad shown over the activity on top.
 */
public abstract class PopupMaterialImpl extends MaterialImpl implements IPopupMaterial {
    public PopupMaterialImpl() {
    }

    /**
     * False when nothing could be shown, for example when the ad is not ready.
     */
    public abstract boolean showAsPopup();
}
