package com.daltedex.module_pixelpaint.commercial.ads.model;

/**
 * Template size of an embedded ad in pixels; height 0 means width only.
 */
public class UnifySize {
    public int width;
    public int height;
}
