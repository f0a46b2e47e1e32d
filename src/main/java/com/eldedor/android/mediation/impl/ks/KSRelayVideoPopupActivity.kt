package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.kwad.sdk.api.KsFullScreenVideoAd

/**
 * Shows a full-screen video ad when no activity of the app is on top; it closes once the ad page
 * is gone and it has the focus again.
 */
class KSRelayVideoPopupActivity : Activity() {
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        // Taken and cleared, so each ad is shown once. A recreated activity finds null and closes.
        val ad = pendingAd
        pendingAd = null
        if (ad == null) {
            finish()
            return
        }
        ad.showFullScreenVideoAd(this, null)
        shown = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus returns once the ad page is gone, which ends the relay.
        if (hasFocus && shown) {
            finish()
        }
    }

    companion object {
        /**
         * Holds one ad at a time. A second set before onCreate replaces the first.
         */
        private var pendingAd: KsFullScreenVideoAd? = null

        @JvmStatic
        fun setFullScreenAd(ad: KsFullScreenVideoAd) {
            pendingAd = ad
        }
    }
}
