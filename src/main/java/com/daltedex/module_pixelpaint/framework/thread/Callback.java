/*
 * Single-method listener that receives a result, which may be null.
 */
package com.daltedex.module_pixelpaint.framework.thread;

import android.support.annotation.Nullable;

public interface Callback<T> {
    void call(@Nullable T value);
}
