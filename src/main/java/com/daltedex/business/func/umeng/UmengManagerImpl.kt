package com.daltedex.business.func.umeng

import android.app.Activity

import com.daltedex.business.bbase
import com.game.matrix_crazygame.b
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent

import java.util.LinkedHashMap

class UmengManagerImpl private constructor() : UmengManager() {

    private var isUmengSDKInit = false

    override fun init() {
        val config = bbase.account()

        if (config.umeng != null) {
            initUmengSdk()
        }
    }

    private fun initUmengSdk() {

        UMConfigure.setProcessEvent(false)
        UMConfigure.setLogEnabled(bbase.isDebug)
        UMConfigure.setEncryptEnabled(true)

        UMConfigure.init(bbase.app(), bbase.account().umeng!!.appKey, bbase.getChannelCode(), UMConfigure.DEVICE_TYPE_PHONE, bbase.account().umeng!!.messageSecret)
        //设置页面采集模式为自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        val mPushAgent = PushAgent.getInstance(bbase.app())
        mPushAgent.setResourcePackageName(bbase.account().manifestPkg)
        UmengPushAgentHelper.registerPushAgent(bbase.app())
        UmengPushAgentHelper.sendRegisterBroadcast(bbase.app())
        isUmengSDKInit = true
    }

    override fun onAppStart(activity: Activity) {
        if (isUmengSDKInit) PushAgent.getInstance(activity).onAppStart()
    }

    override fun record(key: String, value: String) {
        if (isUmengSDKInit) {
            val validKey = makeKeyValid(key)
            MobclickAgent.onEvent(bbase.app(), validKey, value)
            bbase.log(b.a(""), b.a("") + validKey)
        }
    }

    override fun record(key: String, values: Map<String, Any?>) {
        if (isUmengSDKInit) {
            val validKey = makeKeyValid(key)
            val validVal = makeValueValid(values)
            bbase.log(b.a(""), b.a("") + validKey + b.a("") + validVal)
            MobclickAgent.onEventObject(bbase.app(), validKey, validVal)
        }
    }

    private fun makeKeyValid(key: String): String {
        return key.replace(b.a("").toRegex(), b.a(""))
    }

    private fun makeValueValid(values: Map<String, Any?>): Map<String, Any?> {
        val valid = LinkedHashMap<String, Any?>()
        values.forEach { (t, u) ->
            valid[makeKeyValid(t)] = u
        }
        return valid
    }

    override fun doTest() {
    }

    override fun destroy() {
    }

    companion object {

        @Volatile
        private var sInstance: UmengManagerImpl? = null

        @JvmStatic
        fun registerInstance() {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = UmengManagerImpl()
                    }
                }
            }
            bbase.Ext.setUmengManager(sInstance!!)
        }
    }
}
