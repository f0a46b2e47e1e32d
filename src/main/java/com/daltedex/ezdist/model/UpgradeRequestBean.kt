package com.daltedex.ezdist.model

/**
 * The upgrade question: who asks, with which app and JS version, from which SDK version.
 */
data class UpgradeRequestBean(
        val token: String,
        val uid: String,
        val app_version: String,
        val js_version: String,
        val sdk_version: String)
