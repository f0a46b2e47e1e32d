package com.daltedex.ezdist

import android.os.Handler
import android.os.Looper
import com.daltedex.ezdist.util.SPUtil
import java.util.concurrent.TimeUnit

/**
 * Asks again after the frequency (hours) the server gave, while the app runs.
 */
object UpgradeTimer {
    private val handler = Handler(Looper.getMainLooper())
    private val check = Runnable { EzUpgradeClient.requestIfDue() }

    fun start() {
        // Removing first keeps a single pending check when start runs twice.
        handler.removeCallbacks(check)
        val hours = SPUtil.getInstance().getInt("KEY_FREQUENCY", 8)
        // The check runs once after the frequency. With the default 8 hours that is 28,800,000 ms.
        handler.postDelayed(check, TimeUnit.HOURS.toMillis(hours.toLong()))
    }

    fun stop() {
        handler.removeCallbacks(check)
    }
}
