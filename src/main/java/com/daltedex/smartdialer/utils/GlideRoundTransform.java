/*
 * Glide calls transform on each decoded picture. equals, hashCode and updateDiskCacheKey all use
 * the pixel radius, so results with different radii are cached apart.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Centre-crops a picture and rounds its corners by a radius in dp (4 dp when none is given; a
 * large radius such as 360 gives a circle).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.daltedex.smartdialer.utils.GlideRoundTransform";
    private final float mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels: at density 3, the default 4 dp gives 12 px.
        mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Same size as the cropped source; ARGB_8888 keeps the area outside the rounded corners
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints the source only inside the round rect drawn below.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The radius is capped at half the shorter side. For example, 360 dp at density 2 is 720
        // px, which becomes 40 on an 80×80 bitmap and gives a circle.
        float radius = Math.min(mRadius, Math.min(source.getWidth(), source.getHeight()) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Scaling by 1000 keeps fractional radii apart, so 12.5 px adds 12500.
        return ID.hashCode() + (int) (mRadius * 1000);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID and radius text, such as "...GlideRoundTransform12.0", feed the disk cache key.
        messageDigest.update((ID + mRadius).getBytes(StandardCharsets.UTF_8));
    }
}
