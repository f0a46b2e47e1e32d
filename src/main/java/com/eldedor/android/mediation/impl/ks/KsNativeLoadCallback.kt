/*
 * Turns the SDK's native-ad result into materials and reports it through KsNativeLoader's static
 * notify helpers. An error passes the SDK code, with a null message made empty. A null or empty
 * list fails with "no ad".
 */
package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.impl.MaterialImpl
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd

/**
 * Wraps the native ads the SDK gave into materials for the loader.
 */
class KsNativeLoadCallback(private val loader: KsNativeLoader) : KsLoadManager.NativeAdListener {
    override fun onError(code: Int, msg: String?) {
        KsNativeLoader.notifyLoadFailedWithCode(loader, code, msg ?: "")
    }

    override fun onNativeAdLoad(list: MutableList<KsNativeAd>?) {
        if (list.isNullOrEmpty()) {
            KsNativeLoader.notifyLoadFailedWithMessage(loader, "no ad")
            return
        }
        val materials = ArrayList<MaterialImpl>()
        list.forEach {
            val material = KsNativeMaterial(it)
            // Sequence is the ad's index in the result: 0, 1 and 2 for three ads.
            material.sequence = materials.size
            materials.add(material)
        }
        KsNativeLoader.notifyLoadSucceed(loader, materials)
    }
}
