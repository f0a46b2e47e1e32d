/*
 * Part of the Tencent GDT ad SDK stand-in: events of a bound native ad.
 */
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
