/*
 * Registers this ad network with the mediation layer. checkInitConfig reads and checks the app id
 * from the platform JSON. initialize then stores the context and uniform in shared static fields
 * and starts KsAdSDK with that id. The type getters tell the mediation layer which loader kinds
 * this network offers: each is a one-element list built by KsLoaderTypes.factory, or null where
 * that kind is not offered.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import android.text.TextUtils
import com.game.matrix_crazygame.StringDecoder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.eldedor.android.mediation.api.IInstallToastHelper
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.IPlatformUniform
import com.eldedor.android.mediation.tracking.IAdmUtils
import org.json.JSONArray
import org.json.JSONObject

class KSPlatform : IPlatform {
    /**
     * Set only by checkInitConfig, so initialize must run after it or the SDK config is built with
     * a null app id.
     */
    private var appId: String? = null

    companion object {
        /**
         * Read only when initialize builds the SDK config, so it must be set before initialize to
         * reach the SDK.
         */
        @JvmField
        var debugEnabled = false
        /**
         * Read by the popup and native materials; touching these before initialize throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        lateinit var platformUniform: IPlatformUniform
    }

    override fun checkInitConfig(context: Context?, platformJson: JSONObject, configArray: JSONArray): Boolean {
        appId = platformJson.optString(StringDecoder.decode("KRUcMwZE"))
        // A null or empty id makes require throw IllegalArgumentException with the decoded
        // message, rather than returning false.
        require(!TextUtils.isEmpty(appId)) {
            StringDecoder.decode("JgpMBxpBPhwaAxFoBBwcMEkzQ1IfATxFBRhPSTlPHwMGPREFABx/OgoWBQU8DAMCMEk5BgYzBycLCgUI")
        }

        return true
    }

    override fun initialize(context: Context, uniform: IPlatformUniform): Boolean {
        appContext = context
        platformUniform = uniform
        return KsAdSDK.init(context, SdkConfig.Builder()
                .appId(appId)
                .debug(KSPlatform.debugEnabled)
                .build())
    }

    override fun getName() = StringDecoder.decode("IxANBRxIOBo=")

    override fun getVersion(): String = KsAdSDK.getSDKVersion()

    override fun getEmbeddedType() = listOf(KsLoaderTypes.factory.embedded(this))

    override fun getStripType(): List<IMaterialLoaderType>? {
        return listOf(KsLoaderTypes.factory.strip(this))
    }

    override fun getDrawType(): List<IMaterialLoaderType>? {
        return null
    }

    override fun getIncentiveType() = listOf(KsLoaderTypes.factory.incentive(this))

    override fun getNotificationType(): List<IMaterialLoaderType>? {
        return null
    }

    override fun getSplashType(): List<IMaterialLoaderType>? {
        return listOf(KsLoaderTypes.factory.splash(this))
    }

    override fun getPopupType() = listOf(KsLoaderTypes.factory.popup(this))

    override fun getAdmUtils(): IAdmUtils? {
        // A new helper object is made on every call.
        return KsAdmUtils()
    }

    override fun getInstallToastHelper(): IInstallToastHelper? {
        return null
    }
}
