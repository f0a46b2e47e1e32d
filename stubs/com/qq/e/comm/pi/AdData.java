/*
 * Part of the Tencent GDT ad SDK stand-in: the data bound to an express ad view.
 */
package com.qq.e.comm.pi;

public class AdData {
    private final String ecpmLevel;

    public AdData(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }
}
