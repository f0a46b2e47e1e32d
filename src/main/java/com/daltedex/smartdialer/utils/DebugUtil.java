package com.daltedex.smartdialer.utils;

/** Debug switches of the release build: both off. */
public class DebugUtil {
    /**
     * Plain mutable statics; readers see whatever value is set at runtime.
     */
    public static boolean isdebug = false;
    public static boolean debugserver = false;
}
