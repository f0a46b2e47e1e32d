/*
 * Stand-in for PictureSelector (com.luck.picture.lib), which no served registry carries here:
 * its image-engine interface under the obfuscated name the app implements (e.b = ImageEngine).
 */
package com.luck.picture.lib.e;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.h.e;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface b {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, e callback);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
