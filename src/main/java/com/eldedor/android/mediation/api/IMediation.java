package com.eldedor.android.mediation.api;

/**
 * The mediation layer as a module outside it (the lucky windmill) reaches it: ask an ad space for
 * an ad and take the loaded popup ad.
 */
public interface IMediation {
    void requestMaterial(int space, LoadMaterialCallBack callBack);

    IPopupMaterial fetchPopupMaterial(int space);
}
