/*
 * A title-less dialog on a transparent window shows a prop's drawable, its name and its
 * description. It is built and shown in one start call, and its OK button only dismisses it.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

/**
 * Tells which prop a prop card gave: its picture, name ("提示 *1") and game ("(成语大侠道具)").
 */
public class PropResultDialog extends Dialog {
    private final int mDrawable;
    private final String mName;
    private final String mDesc;

    public static void start(Context context, int drawable, String name, String desc) {
        new PropResultDialog(context, drawable, name, desc).show();
    }

    private PropResultDialog(Context context, int drawable, String name, String desc) {
        super(context);
        mDrawable = drawable;
        mName = name;
        mDesc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_prop_result);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A drawable id of 0 names no resource, so the image the layout sets itself stays.
        if (mDrawable != 0) {
            ((ImageView) findViewById(R.id.prop_result_img)).setImageResource(mDrawable);
        }
        ((TextView) findViewById(R.id.prop_result_name)).setText(mName);
        ((TextView) findViewById(R.id.prop_result_desc)).setText(mDesc);
        findViewById(R.id.prop_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
