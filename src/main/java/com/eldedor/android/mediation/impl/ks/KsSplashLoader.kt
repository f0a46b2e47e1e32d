/*
 * Requests one splash-screen ad from KsAdSDK for a numeric placement. The outcome comes back
 * through KsSplashLoadCallback, which calls into the loader via the companion helpers. Unlike the
 * native loader, a non-numeric placement fails the load at once.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.game.matrix_crazygame.StringDecoder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.MaterialImpl

class KsSplashLoader(nameSpace: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(nameSpace, placement, type) {
    override fun onTimeOut() {
    }

    override fun supportTimeOut(): Boolean {
        return false
    }

    override fun getMaxTimeOutTime(): Long {
        return 0
    }

    override fun requestMediation(activity: Context?, adNum: Int) {
        // On a non-numeric placement the load fails with a message and returns without calling the
        // SDK, so no callback is created.
        val fixId = try {
            mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            onLoadFailed(StringDecoder.decode("PxcDAggAJwMTDwElAAIY"))
            return
        }

        // No ad count is set here, unlike the native request.
        val scene = KsScene.Builder(fixId).build()
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, KsSplashLoadCallback(this))
    }

    override fun getSSPId(): Int = 109

    companion object {
        /**
         * Give callback code outside the class a route into the loader's onLoadFailed and
         * onLoadSucceed.
         */
        fun notifyLoadFailedWithMessage(loader: KsSplashLoader, reason: String) = loader.onLoadFailed(reason)

        fun notifyLoadFailedWithCode(loader: KsSplashLoader, code: Int, reason: String) = loader.onLoadFailed(code, reason)

        /**
         * Success carries a single material rather than a list.
         */
        fun notifyLoadSucceed(loader: KsSplashLoader, material: MaterialImpl) = loader.onLoadSucceed(material)
    }
}
