/*
 * Sends splash events to both the material and the splash screen's optional listener. Show start
 * is the exposure and is tracked, and clicks are tracked as well. A normal end or a skip closes
 * the material and dismisses the splash. A show error only tells the listener and leaves the
 * material open.
 */
package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.api.ISplashListener
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * Passes the splash's show, click and end to the material and the splash screen's listener.
 */
class KsSplashFragmentListener(private val material: KsSplashMaterial, private val listener: ISplashListener?)
    : KsSplashScreenAd.SplashScreenAdInteractionListener {
    override fun onAdClicked() {
        material.onClick()
        KSPlatform.platformUniform.trackAdClick(material)
        listener?.onClick()
    }

    override fun onAdShowError(code: Int, msg: String?) {
        listener?.onError()
    }

    override fun onAdShowEnd() {
        material.onClose()
        listener?.onDismiss()
    }

    override fun onAdShowStart() {
        material.onSSPShown()
        KSPlatform.platformUniform.trackAdExpose(material, material)
        listener?.onShow()
    }

    override fun onSkippedAd() {
        material.onClose()
        listener?.onDismiss()
    }
}
