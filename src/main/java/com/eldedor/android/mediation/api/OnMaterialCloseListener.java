/*
 * Told when a shown ad material is closed.
 */
package com.eldedor.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
