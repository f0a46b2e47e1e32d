/*
 * Part of the Baidu ad SDK stand-in: the plain full-screen ad it shows, in its own colour (the page
 * itself is the stand-ins' shared PlainAdDialog).
 */
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;

import com.game.matrix_crazygame.standin.PlainAdDialog;

public class StandInAdDialog extends PlainAdDialog {
    public StandInAdDialog(Activity activity, String title, Callback callback) {
        super(activity, title, Color.rgb(33, 82, 160), callback);
    }
}
