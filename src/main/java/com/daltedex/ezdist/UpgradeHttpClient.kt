/*
 * Runs one upgrade check per call and turns the reply into either server-supplied dialog data or a
 * fallback to the listener's own dialog. requestUpgrade records a start event, builds a JSON POST
 * from EzUpgradeClient's token and version info, and enqueues it on a shared OkHttp client. The
 * callbacks run off the main thread, so dialog data and the timer restart are posted to a handler
 * on the main looper. The failure path and the normal end of the response path both store
 * KEY_FREQUENCY and KEY_LAST_REQUEST_TIME in SPUtil and post a timing message. destroy drops that
 * handler, after which posts from late callbacks are skipped.
 */
package com.daltedex.ezdist

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.daltedex.ezdist.EzUpgradeClient.mAppVersionInfo
import com.daltedex.ezdist.EzUpgradeClient.mContext
import com.daltedex.ezdist.EzUpgradeClient.mListener
import com.daltedex.ezdist.model.UpgradeDataBean
import com.daltedex.ezdist.model.UpgradeRequestBean
import com.daltedex.ezdist.model.UpgradeResponseDataBean
import com.daltedex.ezdist.util.SPUtil
import com.daltedex.ezdist.util.cleanNativeDialogData
import com.daltedex.ezdist.util.enableShowDialogForLimit
import com.daltedex.ezdist.util.getSessionId
import com.daltedex.ezdist.util.gson
import com.daltedex.ezdist.util.upgradeLog
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.game.matrix_crazygame.server.LocalServer

object UpgradeHttpClient {

    private const val TAG = "UpgradeHttpClient"

    /**
     * Content type of the request body built in getUpgradeRequest.
     */
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /**
     * Message codes that MyMainHandler.handleMessage switches on.
     */
    private const val WHAT_SHOW_DIALOG = 0
    private const val WHAT_TIMING = 1

    /**
     * A single client shared by every request, with 20-second connect and read timeouts and the
     * interceptor returned by LocalServer.redirect().
     */
    private val mClient = OkHttpClient.Builder()
        .connectTimeout(20000, TimeUnit.MILLISECONDS)
        .readTimeout(20000, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(LocalServer.redirect())
        .build()

    private var mToken: String? = null
    /**
     * Created on the first request with the context's main looper, and set back to null by
     * destroy.
     */
    private var mMainHandler: MyMainHandler? = null

    /**
     * Does nothing when mContext is null; otherwise the reply is handled later on an OkHttp
     * thread.
     */
    internal fun requestUpgrade(token: String) {
        mContext?.run {
            mToken = token

            cleanNativeDialogData()

            // The handler is created only once; later calls reuse it until destroy clears it.
            if (mMainHandler == null) {
                mMainHandler = MyMainHandler(mainLooper)
            }

            val map = hashMapOf<String, Any>()
            // Only this start event calls getSessionId with true; every later event for the
            // request calls it with no argument.
            map["session_id"] = getSessionId(true)
            map["stage"] = "request_begin"
            // Reports the frequency stored by the previous request's outcome, before this request
            // overwrites it.
            map["last_frequency"] = SPUtil.getInstance().getInt("KEY_FREQUENCY")
            UpgradeUsageRecorder.record(map)

            // Start time shared by both callbacks, which report the elapsed milliseconds as
            // time_consuming.
            val st = System.currentTimeMillis()
            upgradeLog(TAG, "requestUpgrade---开始请求接口")

            mClient.newCall(getUpgradeRequest(this@run))
                .enqueue(object : Callback {
                    // A network-level failure stores frequency 8 and the request time, restarts
                    // the timer and lets the listener show its dialog.
                    override fun onFailure(call: Call, e: IOException) {
                        val consuming = System.currentTimeMillis() - st
                        val map = hashMapOf<String, Any>()
                        map["session_id"] = getSessionId()
                        map["stage"] = "request_failed"
                        map["time_consuming"] = consuming
                        map["error_msg"] = "$e"
                        UpgradeUsageRecorder.record(map)

                        upgradeLog(TAG, "requestUpgrade---接口返回失败，Exception: $e")
                        e.printStackTrace()
                        SPUtil.getInstance().putLong("KEY_LAST_REQUEST_TIME", System.currentTimeMillis())
                        SPUtil.getInstance().putInt("KEY_FREQUENCY", 8)
                        startTiming()
                        mListener?.showDialog()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val consuming = System.currentTimeMillis() - st
                        // Only HTTP 200 is parsed; every other status goes to the else branch
                        // below.
                        if (response.code() == 200) {
                            // A missing body becomes an empty string, for which Gson returns null,
                            // so the handling below throws and ends in the catch branch.
                            val responseData = response.body()?.string() ?: ""
                            upgradeLog(TAG, "requestUpgrade---接口返回成功，response: $responseData")

                            try {
                                val responseModel =
                                    gson().fromJson(responseData, UpgradeResponseDataBean::class.java)
                                // Recorded before the business code is checked, so a
                                // request_success event is logged even for replies then treated as
                                // failures.
                                recordSuccess(consuming, responseModel)

                                // A missing or non-zero business code, or a reply without upgrade
                                // info, is treated like a failure: frequency falls back to 8 and
                                // the listener is used instead of the server's dialog.
                                if (responseModel.code == null || responseModel.code != 0
                                    || responseModel.upgrade_info == null) {
                                    SPUtil.getInstance().putInt("KEY_FREQUENCY", 8)
                                    mListener?.showDialog()
                                } else {
                                    responseModel.upgrade_info?.run {

                                        // A null frequency is stored as 8, the same default as
                                        // failures; otherwise the server's value is kept, so 24 is
                                        // stored as 24.
                                        if (frequency == null) {
                                            SPUtil.getInstance().putInt("KEY_FREQUENCY", 8)
                                        } else {
                                            SPUtil.getInstance().putInt("KEY_FREQUENCY", frequency ?: 0)
                                        }

                                        // Falls back to the listener when there is no data or the dialog message could not be sent
                                        data?.run {
                                            // The rule id defaults to -1 and the dialog type to 1
                                            // when absent; a true result means the rule's display
                                            // limit allows the dialog.
                                            if (enableShowDialogForLimit(
                                                    data.rule_id ?: -1,
                                                    dialog_type ?: 1
                                                )
                                            ) {
                                                upgradeLog(TAG, "requestUpgrade---规则 = ${data.rule_id} 没有达到展示次数的上限，可以展示弹窗")
                                                mMainHandler?.run {
                                                    val message = obtainMessage()
                                                    // Returning null here, or a null mMainHandler, makes
                                                    // this block yield null, so the elvis after
                                                    // data?.run calls the listener instead.
                                                    message ?: return@run null
                                                    message.what = WHAT_SHOW_DIALOG
                                                    message.obj = data
                                                    mMainHandler?.sendMessage(message)
                                                }
                                            } else {
                                                upgradeLog(
                                                    TAG,
                                                    "requestUpgrade---规则 = ${data.rule_id} 已经达到展示次数的上限，不展示弹窗"
                                                )
                                                mListener?.showDialog()
                                                // Ends data?.run with Unit, which is non-null, so
                                                // the trailing elvis does not call the listener a
                                                // second time.
                                                return@run
                                            }
                                        } ?: mListener?.showDialog()
                                    }
                                }
                            } catch (e: Exception) {
                                val map = hashMapOf<String, Any>()
                                map["session_id"] = getSessionId()
                                map["stage"] = "request_failed"
                                map["time_consuming"] = consuming
                                map["error_msg"] = "$e"
                                UpgradeUsageRecorder.record(map)

                                upgradeLog(TAG, "requestUpgrade---接口返回数据解析异常，response: $e")
                                e.printStackTrace()
                                SPUtil.getInstance().putInt("KEY_FREQUENCY", 8)
                                UpgradeUsageRecorder.recordException(TAG, "requestUpgrade-onResponse", e)
                                mListener?.showDialog()
                            }
                        } else {
                            upgradeLog(TAG, "requestUpgrade---接口返回失败，response: ${response.code()}")
                            SPUtil.getInstance().putInt("KEY_FREQUENCY", 8)

                            val map = hashMapOf<String, Any>()
                            map["session_id"] = getSessionId()
                            map["stage"] = "request_failed"
                            map["time_consuming"] = consuming
                            map["error_msg"] = response.message()
                            map["error_code"] = response.code()
                            UpgradeUsageRecorder.record(map)

                            mListener?.showDialog()
                        }

                        // Reached after the 200 branch, its catch and the non-200 branch, so the
                        // next timer period counts from when the reply arrived.
                        SPUtil.getInstance().putLong("KEY_LAST_REQUEST_TIME", System.currentTimeMillis())
                        startTiming()
                    }
                })
        }
    }

    /**
     * Posts WHAT_TIMING so UpgradeTimer.start runs on the main looper; the return leaves the
     * method without posting when no message is obtained, and nothing is posted when the handler
     * is null.
     */
    private fun startTiming() {
        mMainHandler?.run {
            val message = obtainMessage()
            message ?: return
            message.what = WHAT_TIMING
            mMainHandler?.sendMessage(message)
        }
    }

    /**
     * A null token or version info is sent as an empty string, and the second field is always
     * empty.
     */
    private fun getUpgradeRequest(context: Context): Request {
        val requestBean =
            UpgradeRequestBean(
                EzUpgradeClient.mToken ?: "",
                "",
                mAppVersionInfo?.appVersionCode?.toString() ?: "",
                mAppVersionInfo?.jsVersion ?: "",
                "1.3.1.3-gamecenter-02"
            )
        val body = RequestBody.create(JSON, gson().toJson(requestBean))
        val request = Request.Builder()
            .url("https://upgrade.example/lamech/upgrade/v1")
            .post(body)
            .build()
        return request
    }

    /**
     * Flattens the reply into one event where missing fields default to -1, 0 or an empty string;
     * is_num_limited is the negation of the same limit check used to decide on showing the dialog.
     * The rule id is also stored under KEY_RULE_ID, or -1 when absent.
     */
    private fun recordSuccess(consuming: Long, responseModel: UpgradeResponseDataBean) {
        val map = hashMapOf<String, Any>()
        map["session_id"] = getSessionId()
        map["stage"] = "request_success"
        map["time_consuming"] = consuming
        map["result_code"] = responseModel.code ?: -1
        map["res_frequency"] = responseModel.upgrade_info?.frequency ?: 0
        map["res_ts"] = responseModel.upgrade_info?.ts ?: 0
        map["res_rule_id"] = responseModel.upgrade_info?.data?.rule_id ?: -1
        map["res_app_name"] = responseModel.upgrade_info?.data?.app_name ?: ""
        map["res_apk_url"] = responseModel.upgrade_info?.data?.apk_download_url ?: ""
        map["res_app_v_code"] = responseModel.upgrade_info?.data?.apk_version_code ?: 0
        map["res_app_v_name"] = responseModel.upgrade_info?.data?.apk_version_name ?: ""
        map["res_display_number"] = responseModel.upgrade_info?.data?.display_number ?: -1
        map["res_dialog_type"] = responseModel.upgrade_info?.data?.dialog_type ?: -1
        map["is_num_limited"] = !(enableShowDialogForLimit(
            responseModel.upgrade_info?.data?.rule_id ?: -1,
            responseModel.upgrade_info?.data?.dialog_type ?: 1
        ))
        map["res_upgrade_content"] = responseModel.upgrade_info?.data?.upgrade_content ?: ""
        map["res_rule_id"] = responseModel.upgrade_info?.data?.rule_id ?: -1
        UpgradeUsageRecorder.record(map)

        SPUtil.getInstance().putInt("KEY_RULE_ID", responseModel.upgrade_info?.data?.rule_id ?: -1)
    }

    /**
     * Clears queued dialog and timing messages; the next requestUpgrade builds a new handler,
     * while callbacks already in flight find none and skip their posts.
     */
    internal fun destroy() {
        mMainHandler?.removeCallbacksAndMessages(null)
        mMainHandler = null
    }

    private class MyMainHandler(looper: Looper) : Handler(looper) {
        /**
         * Handler.handleMessage takes a non-null Message (annotated so in the SDK), so the
         * parameter is non-null; the guard below is kept.
         */
        override fun handleMessage(msg: Message) {

            msg ?: return

            // WHAT_SHOW_DIALOG acts only when obj is an UpgradeDataBean, WHAT_TIMING starts
            // UpgradeTimer, and any other code is ignored.
            when (msg.what) {
                WHAT_SHOW_DIALOG -> {
                    if (msg.obj is UpgradeDataBean) {
                        UpgradeDialogHandler.setDialogData(msg.obj as UpgradeDataBean)
                    }
                }
                WHAT_TIMING -> {
                    UpgradeTimer.start()
                }
            }
        }
    }
}
