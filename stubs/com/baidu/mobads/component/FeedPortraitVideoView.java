/*
 * Stand-in for the Baidu ad SDK's feed video view: a plain view that plays nothing.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.view.View;

public class FeedPortraitVideoView extends View {
    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void stop() {
    }
}
