package com.daltedex.ezdist.util

import android.util.Log
import com.google.gson.Gson
import java.util.UUID

private val sGson = Gson()
/**
 * One id per process until getSessionId(true) replaces it.
 */
private var sSessionId = UUID.randomUUID().toString()

fun gson(): Gson = sGson

fun upgradeLog(tag: String, msg: String) {
    Log.i(tag, msg)
}

/** The id of the current check; a new one when asked. */
fun getSessionId(new: Boolean = false): String {
    if (new) {
        sSessionId = UUID.randomUUID().toString()
    }
    return sSessionId
}

/** Drops the dialog data kept from the last check. */
fun cleanNativeDialogData() {
    // Storing null removes the key.
    SPUtil.getInstance().putString("KEY_DIALOG_DATA", null)
}

/**
 * Whether the dialog of a rule may show again: a dialog the user cannot skip (type other than 1)
 * always may; a skippable one only while it was shown fewer times than the rule's display number.
 */
fun enableShowDialogForLimit(ruleId: Int, dialogType: Int): Boolean {
    if (dialogType != 1) {
        return true
    }
    // -1 means no display number is stored, which means no limit. With a limit of 3, three shows
    // give false. A limit of 0 allows none.
    val limit = SPUtil.getInstance().getInt("KEY_DISPLAY_NUMBER_$ruleId", -1)
    return limit < 0 || SPUtil.getInstance().getInt("KEY_SHOW_COUNT_$ruleId") < limit
}
