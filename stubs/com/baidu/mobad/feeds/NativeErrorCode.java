/*
 * Stand-in for the Baidu ad SDK's native error codes.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED,
    CONFIG_ERROR
}
