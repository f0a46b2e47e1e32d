/*
 * Loads a picture from the app's assets at an exact pixel size, and returns null instead of
 * throwing when the asset is absent or cannot be decoded.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes an asset and scales it to width x height; null when the asset is missing or cannot
     * be decoded.
     */
    @Nullable
    public static Bitmap getAssetsBitmap(@Nullable Context context, String path, int width, int height) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // The bitmap already has the asked size, so it is returned as decoded and no second
            // bitmap is made.
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Only the full-size source is recycled, and only when scaling produced a new object,
            // so the bitmap handed back is never recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (IOException e) {
            return null;
        }
    }
}
