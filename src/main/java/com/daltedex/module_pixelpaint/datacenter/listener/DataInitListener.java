package com.daltedex.module_pixelpaint.datacenter.listener;

/**
 * Told when ModelManager has (or has not) loaded the puzzle catalogue.
 */
public interface DataInitListener {
    /**
     * On success this comes after onProgressUpdate(100).
     */
    void onInitSuccess();

    void onInitFailed();

    /** Percent done, 0-100 (GameLoadingActivity shows it). */
    void onProgressUpdate(int progress);
}
