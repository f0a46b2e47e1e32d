/*
 * Stand-in for the Toutiao app-log SDK ("TeaAgent"), whose jar is obfuscated: this class is its log
 * utility under the name the app calls (a_2.a(int) sets the log level, android.util.Log levels).
 * Not the real SDK.
 */
package com.bytedance.common.utility;

public class a_2 {
    private static volatile int sLevel = 4;

    /** Sets the SDK's log level (2 = verbose ... 6 = error). */
    public static void a(int level) {
        sLevel = level;
    }

    /** Whether messages of the given level are logged. */
    public static boolean b(int level) {
        return level >= sLevel;
    }
}
