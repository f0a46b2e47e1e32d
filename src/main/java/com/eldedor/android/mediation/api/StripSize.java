package com.eldedor.android.mediation.api;

/**
 * Size asked for a strip (banner) ad, in dp.
 */
public class StripSize {
    /**
     * The fields are final, so one size can be handed to many requests unchanged.
     */
    public final int width;
    public final int height;

    public StripSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
