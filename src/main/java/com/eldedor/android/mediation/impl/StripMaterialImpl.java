package com.eldedor.android.mediation.impl;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner (strip) ad the SDK draws itself into a container.
 */
public abstract class StripMaterialImpl extends MaterialImpl {
    /**
     * False when there is no view left to add, for example after destroy.
     */
    public abstract boolean addStrip(ViewGroup container);

    public abstract void pause();

    public abstract void resume();

    public abstract View getAdView();
}
