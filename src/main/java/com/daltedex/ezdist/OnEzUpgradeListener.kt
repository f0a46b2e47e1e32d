package com.daltedex.ezdist

import com.daltedex.ezdist.model.UpgradeDataBean

/**
 * Told the result of an upgrade check: the version to offer, or none (null).
 */
interface OnEzUpgradeListener {
    /**
     * Called with null when the check was skipped because the last ask is too recent.
     */
    fun showDialog(data: UpgradeDataBean? = null)

    fun upgradeSuccessful()
}
