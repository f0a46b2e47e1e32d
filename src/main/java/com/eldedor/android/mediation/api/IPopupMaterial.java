package com.eldedor.android.mediation.api;

/**
 * A full-screen ad the platform shows over the current activity.
 */
public interface IPopupMaterial extends IMaterial {
    boolean showAsPopup();

    /**
     * MaterialImpl keeps one click and one close listener, so setting again replaces it and null
     * removes it.
     */
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
