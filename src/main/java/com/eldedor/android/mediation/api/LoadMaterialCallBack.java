/*
 * Told whether an ad request for a space finished or failed.
 */
package com.eldedor.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
