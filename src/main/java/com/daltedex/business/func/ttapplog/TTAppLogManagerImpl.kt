package com.daltedex.business.func.ttapplog

import android.app.Activity

import com.bytedance.common.utility.a_2
import com.daltedex.business.bbase
import com.ss.android.common.applog.b
import com.ss.android.common.applog.e

import org.json.JSONException
import org.json.JSONObject

class TTAppLogManagerImpl : TTAppLogManager() {

    private var initialized = false

    override fun init() {
        val config = bbase.account()

        val ttLog = config.ttAppLog ?: return
        a_2.a(if (bbase.isDebug) 2 else 4)
        val c = e.a(bbase.app())
                .a(ttLog.appName)
                .a(ttLog.appId.toInt())
                .b(bbase.getChannelCode())
                .a()
        b.a(c)
        initialized = true
    }

    override fun recordActivityResume(activity: Activity) {
        if (initialized)
            b.a(activity)
    }

    override fun recordActivityPause(activity: Activity) {
        if (initialized)
            b.b(activity)
    }

    override fun setUserUniqueId(userUniqueId: String) {
        if (initialized)
            b.a(userUniqueId)
    }

    override fun recordEvent(ttLogEvent: TTLogEvent) {
        if (!initialized)
            return
        when (ttLogEvent) {
            is TTLogEvent.Login -> com.ss.android.common.d.b.a(ttLogEvent.method, ttLogEvent.isSuccess)
            is TTLogEvent.Register -> com.ss.android.common.d.b.b(ttLogEvent.method, ttLogEvent.isSuccess)
            is TTLogEvent.AccessAccount -> com.ss.android.common.d.b.c(ttLogEvent.accountType, ttLogEvent.isSuccess)
            is TTLogEvent.Quest -> com.ss.android.common.d.b.a(ttLogEvent.questId, ttLogEvent.questType, ttLogEvent.questName,
                    ttLogEvent.questNo, ttLogEvent.isSuccess, ttLogEvent.description)
            is TTLogEvent.UpdateLevel -> com.ss.android.common.d.b.a(ttLogEvent.level)
            is TTLogEvent.ViewContent -> com.ss.android.common.d.b.a(ttLogEvent.contentType, ttLogEvent.contentName, ttLogEvent.contentId)
            is TTLogEvent.AddCart -> com.ss.android.common.d.b.a(ttLogEvent.contentType, ttLogEvent.contentName, ttLogEvent.contentId,
                    ttLogEvent.contentNum, ttLogEvent.isSuccess)
            is TTLogEvent.Checkout -> com.ss.android.common.d.b.a(ttLogEvent.contentType, ttLogEvent.contentName, ttLogEvent.contentId,
                    ttLogEvent.contentNum, ttLogEvent.isVirtualCurrency, ttLogEvent.virtualCurrency, ttLogEvent.currency, ttLogEvent.isSuccess)
            is TTLogEvent.Purchase -> com.ss.android.common.d.b.a(ttLogEvent.contentType, ttLogEvent.contentName,
                    ttLogEvent.contentId, ttLogEvent.contentNum, ttLogEvent.paymentChannel, ttLogEvent.currency,
                    ttLogEvent.isSuccess, ttLogEvent.currencyAmount)
        }
    }

    override fun recordEvent(eventName: String, params: Map<String, Any?>?) {
        if (!initialized)
            return
        val obj = JSONObject()
        params?.forEach {
            try {
                obj.putOpt(it.key, convertType(it.value))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        com.ss.android.common.d.a.a(eventName, obj)
    }

    private fun convertType(value: Any?): Any? {
        return when (value) {
            is Int -> value
            is String -> value
            else -> value.toString()
        }
    }

    companion object {

        @Volatile
        private var sInstance: TTAppLogManagerImpl? = null

        @JvmStatic
        fun registerInstance() {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = TTAppLogManagerImpl()
                    }
                }
            }
            bbase.Ext.setTtAppLogManager(sInstance!!)
        }
    }
}
