package com.daltedex.module_pixelpaint.framework.imageloader;

/**
 * Load priority of an ImageLoader request, mapped onto Glide's.
 */
public enum Priority {
    /**
     * Listed from highest to lowest priority.
     */
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
