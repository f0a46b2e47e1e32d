/*
 * Stand-in for the Baidu ad SDK's version holder.
 */
package com.baidu.mobads.constants;

public class XAdSDKProxyVersion {
    public static String getVersion() {
        // This is a fixed string, unlike the SDK, which reports its own version.
        return "standin-1.0";
    }
}
