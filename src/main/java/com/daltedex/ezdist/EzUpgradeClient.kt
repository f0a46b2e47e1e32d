package com.daltedex.ezdist

import android.content.Context
import com.daltedex.ezdist.model.AppVersionInfo
import com.daltedex.ezdist.util.SPUtil
import java.util.concurrent.TimeUnit

/**
 * The upgrade client: checkUpgrade asks the upgrade server whether a newer version exists (at most
 * once per the frequency it gave, 8 hours by default) and tells the listener; the returned callback
 * counts the dialog's shows toward the rule's display number and records its steps.
 */
object EzUpgradeClient {
    /**
     * Null until init. SPUtil reads its preferences through this, so before init every get returns
     * its default and every put is dropped.
     */
    var mContext: Context? = null
    var mAppVersionInfo: AppVersionInfo? = null
    var mListener: OnEzUpgradeListener? = null
    var mToken: String? = null
    var mConfig: EzUpgradeConfig? = null

    fun init(context: Context, appVersionInfo: AppVersionInfo, config: EzUpgradeConfig) {
        // The application context is kept when there is one, so this object, which lives as long
        // as the process, holds on to no activity.
        mContext = context.applicationContext ?: context
        mAppVersionInfo = appVersionInfo
        mConfig = config
    }

    fun setToken(token: String?) {
        mToken = token
    }

    fun checkUpgrade(listener: OnEzUpgradeListener): IDialogStateCallback {
        mListener = listener
        // When no request goes out, the listener is told at once with no data (the default null).
        if (!requestIfDue()) {
            listener.showDialog()
        }
        return DialogStateCallback()
    }

    /** Asks the server when the last ask is older than the frequency; false when not asked. */
    internal fun requestIfDue(): Boolean {
        if (mContext == null) {
            return false
        }
        // A stored 0 counts as never asked, so the first check always sends a request. Nothing
        // stored, or no context, also reads as 0.
        val last = SPUtil.getInstance().getLong("KEY_LAST_REQUEST_TIME")
        val hours = SPUtil.getInstance().getInt("KEY_FREQUENCY", 8)
        // With the default 8 hours, a last ask 7 hours ago returns false, and one 9 hours ago asks
        // again.
        if (last > 0 && System.currentTimeMillis() - last < TimeUnit.HOURS.toMillis(hours.toLong())) {
            return false
        }
        // A missing token is sent as an empty string.
        UpgradeHttpClient.requestUpgrade(mToken ?: "")
        return true
    }

    fun destroy() {
        UpgradeTimer.stop()
        UpgradeHttpClient.destroy()
        mListener = null
    }

    private class DialogStateCallback : IDialogStateCallback {
        override fun onDialogShow() {
            // Counts are kept per rule, and without dialog data they go to rule -1.
            // enableShowDialogForLimit compares this count with the rule's display number.
            val ruleId = UpgradeDialogHandler.dialogData?.rule_id ?: -1
            val key = "KEY_SHOW_COUNT_$ruleId"
            SPUtil.getInstance().putInt(key, SPUtil.getInstance().getInt(key) + 1)
            record("dialog_show")
        }

        override fun onDownloadClick() = record("download_click")

        override fun onDownloadBegin() = record("download_begin")

        override fun onInstallBegin() = record("install_begin")

        override fun onDownloadSuccessful() = record("download_successful")

        override fun onCloseClick() = record("close_click")

        private fun record(stage: String) {
            val map = hashMapOf<String, Any>("stage" to stage,
                    "rule_id" to (UpgradeDialogHandler.dialogData?.rule_id ?: -1))
            UpgradeUsageRecorder.record(map)
        }
    }
}
