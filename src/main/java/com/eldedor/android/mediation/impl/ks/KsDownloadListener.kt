/*
 * Records an app ad's download progress in its native material's open data as the SDK reports it.
 * Each state callback overwrites "download_state" with the latest state. Progress goes under its
 * own key as an Int, so the last state and the last progress can both be read.
 */
package com.eldedor.android.mediation.impl.ks

import com.kwad.sdk.api.KsAppDownloadListener

/**
 * Keeps the download state of an app ad in the material's open data ("download_state",
 * "download_progress").
 */
class KsDownloadListener(private val material: KsNativeMaterial) : KsAppDownloadListener {
    override fun onIdle() {
        material.openData["download_state"] = "idle"
    }

    override fun onDownloadStarted() {
        material.openData["download_state"] = "started"
    }

    override fun onProgressUpdate(progress: Int) {
        material.openData["download_progress"] = progress
    }

    override fun onDownloadFinished() {
        material.openData["download_state"] = "finished"
    }

    override fun onDownloadFailed() {
        material.openData["download_state"] = "failed"
    }

    override fun onInstalled() {
        material.openData["download_state"] = "installed"
    }
}
