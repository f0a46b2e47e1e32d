package com.daltedex.ezdist

/**
 * The host's usage recorder for the upgrade events.
 */
interface EzUpgradeConfig {
    /**
     * The category is always "ezdist", and the action is the event's stage.
     */
    fun record(category: String, action: String, kv: HashMap<String, Any>)
}
