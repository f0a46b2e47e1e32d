/*
 * Mutable settings of one ad space. Only the id comes from the constructor, and cacheSize starts
 * at 1.
 */
package com.eldedor.android.mediation.sdk;

/**
 * Settings of one ad space (tu).
 */
public class PlacementConfig {
    public int id;
    public boolean internal;
    public int choicePlacement;
    public int cacheSize = 1;
    public double biddingFloorEcpm;
    public boolean functionConfigEnabled;

    public PlacementConfig(int id) {
        this.id = id;
    }
}
