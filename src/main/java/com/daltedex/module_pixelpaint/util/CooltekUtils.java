/*
 * Reports whether this module was built as a debug build, read from its BuildConfig.
 */
package com.daltedex.module_pixelpaint.util;

import com.daltedex.module_pixelpaint.BuildConfig;

public class CooltekUtils {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
