/*
 * Passes a Kuaishou native ad's clicks and shows to its material and tracks them. When the SDK
 * passes no ad on show, the material itself is tracked as the exposed ad.
 */
package com.eldedor.android.mediation.impl.ks

import android.view.View
import com.kwad.sdk.api.KsNativeAd

class KsInteractionListener(private val material: KsNativeMaterial) : KsNativeAd.AdInteractionListener {
    override fun onAdClicked(view: View?, ad: KsNativeAd?) {
        material.onClick()
        KSPlatform.platformUniform.trackAdClick(material)
    }

    override fun onAdShow(ad: KsNativeAd?) {
        material.onSSPShown()
        KSPlatform.platformUniform.trackAdExpose(ad ?: material, material)
    }
}
