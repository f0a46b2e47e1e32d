package com.daltedex.business.func.umeng

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.daltedex.business.bbase
import com.daltedex.business.utils.Utils
import com.game.matrix_crazygame.b
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

import kotlin.jvm.JvmStatic

object UmengPushAgentHelper {
    private val TAG = b.a("")
    private var mUmengPushDeviceToken: String? = null
    private val ACTION_PUSH_AGENT_REGISTER = b.a("")

    @JvmStatic
    val umengPushDeviceToken: String?
        get() = mUmengPushDeviceToken

    fun registerPushAgent(context: Context) {
        bbase.log(TAG, b.a("") + Utils.getProcessName(context, android.os.Process.myPid()))
        PushAgent.getInstance(context).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                mUmengPushDeviceToken = deviceToken
            }

            override fun onFailure(code: String?, message: String?) {
                // registration failure leaves the device token unset
            }
        })
    }

    fun sendRegisterBroadcast(context: Context) {
        val intent = Intent(ACTION_PUSH_AGENT_REGISTER)
        intent.`package` = context.packageName
        context.sendBroadcast(intent)
    }

    class UmengPushAgentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (UmengPushAgentHelper.ACTION_PUSH_AGENT_REGISTER == intent?.action) {
                if (context != null) {
                    UmengPushAgentHelper.registerPushAgent(context)
                }
            }
        }
    }
}
