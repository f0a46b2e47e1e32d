package com.daltedex.ezdist

/**
 * What the host's upgrade dialog reports back.
 */
interface IDialogStateCallback {
    /**
     * Each call adds one to the rule's show count, which limits how often a skippable dialog
     * shows.
     */
    fun onDialogShow()

    fun onDownloadClick()

    fun onDownloadBegin()

    fun onInstallBegin()

    fun onDownloadSuccessful()

    fun onCloseClick()
}
