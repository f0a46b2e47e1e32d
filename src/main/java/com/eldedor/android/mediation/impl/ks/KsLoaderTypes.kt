/*
 * Keeps one loader type for each platform instance and ad kind, created on first request and
 * reused after. Each public method names a kind, a priority and a loader constructor. obtain
 * caches the type by platform identity and kind, and the cached type's createLoadImpl calls that
 * constructor with itself as the type. All access goes through the single factory instance.
 */
package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.LoadImpl

/**
 * The Kuaishou kinds of ad, one loader type each per platform instance.
 */
class KsLoaderTypes private constructor() {
    private val types = HashMap<String, IMaterialLoaderType>()

    fun embedded(platform: IPlatform): IMaterialLoaderType =
            obtain(platform, "ks_native", 1) { id, placement, type -> KsNativeLoader(id, placement, type) }

    fun popup(platform: IPlatform): IMaterialLoaderType =
            obtain(platform, "ks_full_screen", 2) { id, placement, type -> KsFullScreenLoader(id, placement, type) }

    fun strip(platform: IPlatform): IMaterialLoaderType =
            obtain(platform, "ks_feed", 3) { id, placement, type -> KsFeedLoader(id, placement, type) }

    fun incentive(platform: IPlatform): IMaterialLoaderType =
            obtain(platform, "ks_reward_video", 4) { id, placement, type -> KsRewardLoader(id, placement, type) }

    fun splash(platform: IPlatform): IMaterialLoaderType =
            obtain(platform, "ks_splash", 5) { id, placement, type -> KsSplashLoader(id, placement, type) }

    /**
     * Synchronized so that two threads asking at once cannot both create a type for one key.
     */
    @Synchronized
    private fun obtain(platform: IPlatform, name: String, priority: Int,
                       create: (Int, String, IMaterialLoaderType) -> LoadImpl): IMaterialLoaderType {
        // The key pairs the platform's identity hash with the kind, so two equal but distinct
        // platform objects get separate types.
        val key = "${System.identityHashCode(platform)}/$name"
        return types.getOrPut(key) { KsLoaderType(platform, name, priority, create) }
    }

    private class KsLoaderType(platform: IPlatform, name: String, priority: Int,
                               private val create: (Int, String, IMaterialLoaderType) -> LoadImpl)
        : BaseMaterialLoaderType(platform, name, priority) {
        override fun createLoadImpl(id: Int, placementId: String, stripSize: StripSize?): LoadImpl =
                create(id, placementId, this)
    }

    companion object {
        @JvmField
        val factory = KsLoaderTypes()
    }
}
