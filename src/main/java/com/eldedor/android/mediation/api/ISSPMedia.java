/*
 * A platform media view that can be loaded, shown and later recycled.
 */
package com.eldedor.android.mediation.api;

import android.view.View;

public interface ISSPMedia {
    boolean supportCut();

    View getMediaView();

    void loadMedia();

    void recycle();
}
