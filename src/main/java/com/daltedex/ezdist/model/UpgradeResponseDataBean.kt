package com.daltedex.ezdist.model

/**
 * The upgrade server's answer: code 0 on success, how often to ask (hours) and the offered version.
 */
data class UpgradeResponseDataBean(val code: Int?, val upgrade_info: UpgradeInfo?) {
    /**
     * frequency is in hours, the unit that requestIfDue and UpgradeTimer apply to KEY_FREQUENCY.
     */
    data class UpgradeInfo(val frequency: Int?, val ts: Long?, val data: UpgradeDataBean?)
}
