package com.daltedex.ezdist

import com.daltedex.ezdist.model.UpgradeDataBean
import com.daltedex.ezdist.util.SPUtil
import com.daltedex.ezdist.util.gson

/**
 * Keeps the offered version of the last check (with its rule's display number) and hands it to
 * the listener, which shows the dialog.
 */
object UpgradeDialogHandler {
    var dialogData: UpgradeDataBean? = null
        private set

    /**
     * The data is kept before the listener is told, so the show counts of onDialogShow go to this
     * rule.
     */
    fun setDialogData(data: UpgradeDataBean) {
        dialogData = data
        SPUtil.getInstance().putString("KEY_DIALOG_DATA", gson().toJson(data))
        val ruleId = data.rule_id ?: -1
        // When the display number is missing, the number stored earlier for the rule stays.
        data.display_number?.let { SPUtil.getInstance().putInt("KEY_DISPLAY_NUMBER_$ruleId", it) }
        EzUpgradeClient.mListener?.showDialog(data)
    }
}
