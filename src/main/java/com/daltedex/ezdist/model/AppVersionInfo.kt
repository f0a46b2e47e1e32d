/*
 * Holds the host app's version code, app name and JS version.
 */
package com.daltedex.ezdist.model

data class AppVersionInfo(val appVersionCode: Int, val appName: String, val jsVersion: String)
