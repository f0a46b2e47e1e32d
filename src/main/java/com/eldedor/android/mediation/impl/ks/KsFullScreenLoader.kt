/*
 * Loads one Kuaishou full-screen video and wraps it in a popup material. The placement must parse
 * as a Long position id, otherwise the load fails at once with "wrong placement". Only the first
 * ad of the result is used, and a null or empty list fails with "no ad".
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

/**
 * Kuaishou full-screen video, shown as a popup.
 */
class KsFullScreenLoader(nameSpace: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(nameSpace, placement, type) {
    override fun onTimeOut() {
    }

    override fun supportTimeOut() = false

    override fun getMaxTimeOutTime() = 0L

    override fun requestMediation(context: Context?, adNum: Int) {
        val posId = mPlacement.toLongOrNull()
        if (posId == null) {
            onLoadFailed("wrong placement")
            return
        }
        // Always asks for a single ad, whatever adNum the caller passed.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(KsScene.Builder(posId).adNum(1).build(),
                object : KsLoadManager.FullScreenVideoAdListener {
                    // A null message becomes an empty string, so onLoadFailed still gets the SDK
                    // code.
                    override fun onError(code: Int, msg: String?) = onLoadFailed(code, msg ?: "")

                    override fun onRequestResult(adNumber: Int) {
                    }

                    override fun onFullScreenVideoAdLoad(list: MutableList<KsFullScreenVideoAd>?) {
                        val ad = list?.firstOrNull()
                        if (ad == null) {
                            onLoadFailed("no ad")
                        } else {
                            onLoadSucceed(KsFullScreenPopupMaterial(ad))
                        }
                    }
                })
    }

    override fun getSSPId(): Int = 109
}
