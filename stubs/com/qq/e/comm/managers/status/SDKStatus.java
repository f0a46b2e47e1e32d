/*
 * Part of the Tencent GDT ad SDK stand-in: the SDK version.
 */
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() {
        // This is a fixed string here, not a real SDK version.
        return "standin-1.0";
    }
}
