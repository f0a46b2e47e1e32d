/*
 * Loads Kuaishou feed ads and wraps each one in a strip material that renders the SDK's feed view
 * into a container. The placement must parse as a Long position id; if it does not, the load fails
 * at once without calling the SDK. The requested count goes into the SDK scene, and each returned
 * ad becomes its own material, all passed in one success call. Each material sets the ad's
 * interaction listener when it is built, so show, click and dislike events reach it from then on.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.StripMaterialImpl
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

/**
 * Kuaishou feed ad, used as a strip.
 */
class KsFeedLoader(nameSpace: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(nameSpace, placement, type) {
    override fun onTimeOut() {
    }

    override fun supportTimeOut() = false

    override fun getMaxTimeOutTime() = 0L

    override fun requestMediation(context: Context?, adNum: Int) {
        // Example: "123" gives 123L; "12ab" gives null and the load fails with "wrong placement".
        val posId = mPlacement.toLongOrNull()
        if (posId == null) {
            onLoadFailed("wrong placement")
            return
        }
        KsAdSDK.getLoadManager().loadFeedAd(KsScene.Builder(posId).adNum(adNum).build(),
                object : KsLoadManager.FeedAdListener {
                    override fun onError(code: Int, msg: String?) = onLoadFailed(code, msg ?: "")

                    override fun onFeedAdLoad(list: MutableList<KsFeedAd>?) {
                        // A null or empty list counts as no fill.
                        if (list.isNullOrEmpty()) {
                            onLoadFailed("no ad")
                        } else {
                            onLoadSucceed(list.map { KsFeedMaterial(it) })
                        }
                    }
                })
    }

    override fun getSSPId(): Int = 109
}

class KsFeedMaterial(private val feedAd: KsFeedAd) : StripMaterialImpl() {
    private var adView: View? = null

    init {
        feedAd.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsFeedMaterial)
            }

            override fun onAdShow() {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(feedAd, this@KsFeedMaterial)
            }

            // Dislike closes the material.
            override fun onDislikeClicked() {
                onClose()
            }
        })
    }

    override fun addStrip(container: ViewGroup): Boolean {
        val view = feedAd.getFeedView(container.context)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        adView = view
        return true
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun getAdView(): View? = adView

    override fun destroy() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        adView = null
    }

    override fun getMaterialType() = 85
}
