/*
 * Requests native ads from KsAdSDK for a numeric placement. Results go back to the mediation base
 * class through KsNativeLoadCallback, which reaches the loader's result methods via the companion
 * helpers. Timeouts are not used by this loader.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.MaterialImpl

class KsNativeLoader(nameSpace: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(nameSpace, placement, type) {
    override fun onTimeOut() {
    }

    override fun supportTimeOut(): Boolean {
        return false
    }

    override fun getMaxTimeOutTime(): Long {
        return 0
    }

    override fun requestMediation(activity: Context?, adNum: Int) {
        // A non-numeric placement is logged and replaced by 0, and the request still goes out; for
        // example, "abc" yields scene id 0.
        val fixId = try {
            mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0L
        }
        // adNum is passed through, so one request may yield several materials, delivered together
        // as a list.
        val scene = KsScene.Builder(fixId).adNum(adNum).build()
        KsAdSDK.getLoadManager().loadNativeAd(scene, KsNativeLoadCallback(this))
    }

    override fun getSSPId(): Int = 109

    companion object {
        /**
         * Let callback code outside the class route failures and successes into the loader's
         * onLoadFailed and onLoadSucceed.
         */
        fun notifyLoadFailedWithMessage(loader: KsNativeLoader, reason: String) = loader.onLoadFailed(reason)

        fun notifyLoadFailedWithCode(loader: KsNativeLoader, code: Int, reason: String) = loader.onLoadFailed(code, reason)

        fun notifyLoadSucceed(loader: KsNativeLoader, materials: List<MaterialImpl>) = loader.onLoadSucceed(materials)
    }
}
