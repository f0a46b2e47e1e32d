/*
 * Draws a dim overlay for the game loading screen, erases a rounded transparent window near its
 * top-left corner, then paints a wizard image for the current orientation beneath that window. All
 * drawing happens in onDraw, and the only state the view keeps is the orientation flag fixed at
 * construction.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.daltedex.permission.R;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;

public class GameLoadingMask extends View {

    private boolean mIsLandscape;

    public GameLoadingMask(Context context, boolean mIsLandscape) {
        super(context);
        this.mIsLandscape = mIsLandscape;
        // A software layer gives the view its own offscreen bitmap, so the CLEAR-mode round rect
        // in onDraw erases to transparency inside that layer rather than drawing directly into the
        // window.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint whReoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whReoundPaint.setColor(getResources().getColor(R.color.black_transparency_500));

        // Landscape uses the reported screen height as the rectangle's width and the reported
        // width as its height, and both branches add 50dp to the long side. For example, 1080x1920
        // px with a dp2px factor of 3 gives a 2070x1080 rect in landscape.
        if (mIsLandscape) {
            canvas.drawRect(new Rect(0, 0, ScreenSizeUtil.getScreenSize().heightPixels + DimentionUtil.dp2px(50), ScreenSizeUtil.getScreenSize().widthPixels), whReoundPaint);
        } else {
            canvas.drawRect(new Rect(0, 0, ScreenSizeUtil.getScreenSize().widthPixels, ScreenSizeUtil.getScreenSize().heightPixels + DimentionUtil.dp2px(50)), whReoundPaint);
        }

        // Punch a transparent rounded hole into the dimmed layer
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(DimentionUtil.dp2px(10), DimentionUtil.dp2px(25), DimentionUtil.dp2px(108), DimentionUtil.dp2px(60));
        canvas.drawRoundRect(rectF, DimentionUtil.dp2px(25), DimentionUtil.dp2px(25), paint);

        // The bitmap is decoded again on every draw and drawn unscaled, with its top-left corner
        // at (25dp, 55dp).
        canvas.drawBitmap(mIsLandscape ? BitmapFactory.decodeResource(TPApplication.getAppContext().getResources(),
                com.game.matrix_crazygame.R.drawable.game_loading_wizard_landscape) : BitmapFactory.decodeResource(
                TPApplication.getAppContext().getResources(), com.game.matrix_crazygame.R.drawable.game_loading_wizard_portrait),
                DimentionUtil.dp2px(25), DimentionUtil.dp2px(55), null);

    }
}
