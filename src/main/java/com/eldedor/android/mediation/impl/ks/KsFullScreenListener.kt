/*
 * Passes a Kuaishou full-screen video's events to its popup material. Play start counts as the
 * exposure, dismissal as the close, and clicks are tracked. Play errors, play end and skips are
 * ignored.
 */
package com.eldedor.android.mediation.impl.ks

import com.kwad.sdk.api.KsFullScreenVideoAd

class KsFullScreenListener(private val material: KsFullScreenPopupMaterial)
    : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdClicked() {
        material.onClick()
        KSPlatform.platformUniform.trackAdClick(material)
    }

    override fun onPageDismiss() {
        material.onClose()
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
    }

    override fun onVideoPlayEnd() {
    }

    override fun onVideoPlayStart() {
        material.onSSPShown()
        KSPlatform.platformUniform.trackAdExpose(material, material)
    }

    override fun onSkippedVideo() {
    }
}
