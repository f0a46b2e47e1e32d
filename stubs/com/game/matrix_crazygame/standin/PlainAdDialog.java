/*
 * Shared by the ad SDK stand-ins (Baidu, Tencent GDT, Kuaishou): the plain full-screen ad they show
 * (a solid page in the platform's colour with a title, a body the user can tap, and a close button),
 * reporting shown, clicked and closed. Each SDK's StandInAdDialog sets its own colour.
 */
package com.game.matrix_crazygame.standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlainAdDialog extends Dialog {
    public interface Callback {
        void onShown();

        void onClicked();

        void onClosed();
    }

    public PlainAdDialog(Activity activity, String title, int colour, final Callback callback) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(colour);
        TextView body = new TextView(activity);
        body.setText(title);
        body.setTextColor(Color.WHITE);
        body.setTextSize(22);
        body.setGravity(Gravity.CENTER);
        body.setPadding(48, 160, 48, 160);
        body.setOnClickListener(v -> callback.onClicked());
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dismiss());
        page.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(page);
        setCancelable(false);
        setOnShowListener(d -> callback.onShown());
        setOnDismissListener(d -> callback.onClosed());
    }
}
