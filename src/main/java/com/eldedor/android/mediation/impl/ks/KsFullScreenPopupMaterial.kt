/*
 * Wraps a loaded full-screen video ad as a popup material. It shows the ad on the current
 * activity, or, when there is none, through a relay activity started from the application context.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Intent
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.eldedor.android.mediation.impl.PopupMaterialImpl

class KsFullScreenPopupMaterial(private val fullScreenAd: KsFullScreenVideoAd) : PopupMaterialImpl() {
    init {
        // Attached once at construction, before any show call, so both show paths report through
        // the same listener.
        fullScreenAd.setFullScreenVideoAdInteractionListener(KsFullScreenListener(this))
    }

    override fun destroy() {
    }

    override fun showAsPopup(): Boolean {
        val activity = KSPlatform.platformUniform.activityContext

        if (activity != null) {
            fullScreenAd.showFullScreenVideoAd(activity, null)
        } else {
            // 没有可用的Activity时，通过中转Activity展示
            KSRelayVideoPopupActivity.setFullScreenAd(fullScreenAd)
            val intent = Intent(KSPlatform.appContext, KSRelayVideoPopupActivity::class.java)
            // Required because the activity is started from the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KSPlatform.appContext.startActivity(intent)
        }
        // Returns true on both paths; the outcome of the show itself is not checked here.
        return true
    }

    override fun getMaterialType() = 81
}
