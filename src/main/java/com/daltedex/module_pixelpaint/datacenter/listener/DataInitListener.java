package com.daltedex.module_pixelpaint.datacenter.listener;

/**
 * Told when ModelManager has (or has not) loaded the puzzle catalogue.
 */
public interface DataInitListener {
    void onInitSuccess();

    void onInitFailed();
}
