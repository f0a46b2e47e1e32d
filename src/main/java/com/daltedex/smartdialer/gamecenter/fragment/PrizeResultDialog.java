/*
 * A title-less dialog on a transparent window shows a prize image loaded by Glide, its title, and
 * the pieces collected so far. A button or the close icon dismisses it and then tells the optional
 * DialogListener which was pressed. Both start overloads build and show the dialog in one call;
 * the shorter one passes a null page name.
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

import com.bumptech.glide.Glide;
import com.daltedex.smartdialer.gamecenter.listener.DialogListener;
import com.game.matrix_crazygame.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shown for a prize still being collected: its image, title and the pieces collected so far
 * (count is in tenths, as the progress bar shows it). The button runs action, the close icon close.
 */
public class PrizeResultDialog extends Dialog {
    private final String mImgUrl;
    private final String mTitle;
    private final int mCount;
    private final int mPrizeId;
    private final String mPageName;
    private final DialogListener mListener;

    public static void start(Context context, String imgUrl, String title, int count, int prizeId, DialogListener listener) {
        start(context, imgUrl, title, count, prizeId, null, listener);
    }

    public static void start(Context context, String imgUrl, String title, int count, int prizeId, String pageName, DialogListener listener) {
        new PrizeResultDialog(context, imgUrl, title, count, prizeId, pageName, listener).show();
    }

    private PrizeResultDialog(Context context, String imgUrl, String title, int count, int prizeId, String pageName, DialogListener listener) {
        super(context);
        mImgUrl = imgUrl;
        mTitle = title;
        mCount = count;
        mPrizeId = prizeId;
        mPageName = pageName;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_prize_result);
        // A transparent window background, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView img = findViewById(R.id.prize_result_img);
        // The placeholder and the error image are the same default prize icon, so a slow, null or
        // failed URL still shows an icon.
        Glide.with(getContext()).load(mImgUrl).dontAnimate()
                .placeholder(R.drawable.game_center_prize_default_ic)
                .error(R.drawable.game_center_prize_default_ic)
                .into(img);
        ((TextView) findViewById(R.id.prize_result_title)).setText(mTitle);
        // Count is in tenths, shown with at most one decimal and a dot whatever the device locale:
        // 25 gives "2.5" and 30 gives "3", since "#.#" drops a trailing zero.
        String pieces = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format((float) mCount / 10);
        ((TextView) findViewById(R.id.prize_result_count)).setText(String.format("已收集%s个碎片，继续玩游戏收集碎片吧", pieces));
        findViewById(R.id.prize_result_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, and a null listener only closes the dialog.
                dismiss();
                if (mListener != null) {
                    mListener.action();
                }
            }
        });
        findViewById(R.id.prize_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon works like the button but calls close instead of action.
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
    }
}
