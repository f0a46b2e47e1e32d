package com.daltedex.smartdialer.commercial.ads;

/** A view that remembers where the last touch went down and up (ad click coordinates). */
public interface IMotion {
    float getDownX();

    float getDownY();

    float getUpX();

    float getUpY();
}
