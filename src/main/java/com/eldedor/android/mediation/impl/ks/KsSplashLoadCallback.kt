/*
 * Reports a Kuaishou splash load through KsSplashLoader's static helpers. An SDK error passes its
 * code, with a null message made empty. A null ad fails with "no ad"; otherwise the ad becomes a
 * splash material.
 */
package com.eldedor.android.mediation.impl.ks

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsSplashScreenAd

class KsSplashLoadCallback(private val loader: KsSplashLoader) : KsLoadManager.SplashScreenAdListener {
    override fun onError(code: Int, msg: String?) {
        KsSplashLoader.notifyLoadFailedWithCode(loader, code, msg ?: "")
    }

    override fun onRequestResult(adNumber: Int) {
    }

    override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
        if (ad == null) {
            KsSplashLoader.notifyLoadFailedWithMessage(loader, "no ad")
            return
        }
        KsSplashLoader.notifyLoadSucceed(loader, KsSplashMaterial(ad))
    }
}
