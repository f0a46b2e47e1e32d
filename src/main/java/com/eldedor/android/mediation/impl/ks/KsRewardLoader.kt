/*
 * Loads one Kuaishou reward video and wraps it in an incentive material that is shown as a popup.
 * The placement must parse as a Long, and only the first returned ad is used. The material sets
 * its interaction listener when it is built. Play start is the exposure, clicks are tracked and
 * page dismissal closes the material. The reward comes only from the SDK's reward verification,
 * not from the end of play.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl
import com.eldedor.android.mediation.impl.LoadImpl
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene

/**
 * Kuaishou reward video; the SDK's reward verification earns the reward.
 */
class KsRewardLoader(nameSpace: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(nameSpace, placement, type) {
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
        // A single ad is requested whatever adNum says.
        KsAdSDK.getLoadManager().loadRewardVideoAd(KsScene.Builder(posId).adNum(1).build(),
                object : KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) = onLoadFailed(code, msg ?: "")

                    override fun onRequestResult(adNumber: Int) {
                    }

                    override fun onRewardVideoAdLoad(list: MutableList<KsRewardVideoAd>?) {
                        val ad = list?.firstOrNull()
                        if (ad == null) {
                            onLoadFailed("no ad")
                        } else {
                            onLoadSucceed(KsRewardMaterial(ad))
                        }
                    }
                })
    }

    override fun getSSPId(): Int = 109
}

class KsRewardMaterial(private val rewardAd: KsRewardVideoAd) : IncentiveMaterialImpl() {
    init {
        rewardAd.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClicked() {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsRewardMaterial)
            }

            override fun onPageDismiss() {
                onClose()
            }

            // Play errors and play end leave the material unchanged.
            override fun onVideoPlayError(code: Int, extra: Int) {
            }

            override fun onVideoPlayEnd() {
            }

            override fun onVideoPlayStart() {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(rewardAd, this@KsRewardMaterial)
            }

            override fun onRewardVerify() {
                onReward()
            }
        })
    }

    override fun showAsPopup(): Boolean {
        // Without an activity from the platform, nothing is shown and false is returned.
        val activity = KSPlatform.platformUniform.activityContext ?: return false
        // Also false while the SDK reports the ad as not enabled.
        if (!rewardAd.isAdEnable) {
            return false
        }
        rewardAd.showRewardVideoAd(activity, null)
        return true
    }

    /**
     * Does nothing; the material keeps its reference to the ad.
     */
    override fun destroy() {
    }

    override fun getMaterialType() = 83
}
