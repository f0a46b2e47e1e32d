/*
 * Part of the Tencent GDT ad SDK stand-in: the plain full-screen ad it shows, in its own colour (the page
 * itself is the stand-ins' shared PlainAdDialog).
 */
package com.qq.e.comm;

import android.app.Activity;
import android.graphics.Color;

import com.game.matrix_crazygame.standin.PlainAdDialog;

public class StandInAdDialog extends PlainAdDialog {
    public StandInAdDialog(Activity activity, String title, Callback callback) {
        super(activity, title, Color.rgb(18, 120, 72), callback);
    }
}
