package com.eldedor.android.mediation.api;

/**
 * Whether a download ad asks the user before it downloads.
 */
public enum AppDownloadConfirmPolicy {
    /**
     * Set per request through LoadImpl.setAppDownloadConfirmPolicy.
     */
    Default,
    NoConfirm,
    AlwaysConfirm
}
