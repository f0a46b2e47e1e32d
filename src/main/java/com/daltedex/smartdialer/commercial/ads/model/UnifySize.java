/*
 * A mutable width and height pair. The one-argument constructor leaves height at 0.
 */
package com.daltedex.smartdialer.commercial.ads.model;

public class UnifySize {

    public float width;
    public float height;

    public UnifySize(float width) {
        this.width = width;
    }

    public UnifySize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
