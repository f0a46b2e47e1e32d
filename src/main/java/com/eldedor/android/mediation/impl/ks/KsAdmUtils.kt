/*
 * Builds tracking Adm data from a Kuaishou native ad and returns null for anything else, null
 * included. Null image urls are dropped, and the first one left is the main image. An
 * interactionType of 1 maps to convType 2, and any other value maps to 0.
 */
package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.tracking.Adm
import com.eldedor.android.mediation.tracking.IAdmUtils
import com.kwad.sdk.api.KsNativeAd

/**
 * The Adm of a Kuaishou native ad; other Kuaishou ads carry none.
 */
class KsAdmUtils : IAdmUtils {
    override fun getAdm(ad: Any?): Adm? {
        if (ad !is KsNativeAd) {
            return null
        }
        val images = ad.imageList?.mapNotNull { it.imageUrl }
        return Adm.Builder()
                .format("ks_native")
                .title(ad.appName)
                .description(ad.adDescription)
                .icon(ad.appIconUrl)
                .image(images?.firstOrNull())
                .images(images)
                .convType(if (ad.interactionType == 1) 2 else 0)
                .build()
    }
}
