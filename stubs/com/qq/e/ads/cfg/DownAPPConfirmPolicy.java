/*
 * Part of the Tencent GDT ad SDK stand-in: whether a download ad asks first.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
