/*
 * Adapts the callbacks of interface b to ImageLoader. Each load method starts a fresh ImageLoader
 * request for the given string and shows it in the given ImageView. loadFolderImage is the
 * exception: it first runs the path through SourceWrapper.file and passes it as a Uri. getInstance
 * hands out one shared instance.
 */
package com.daltedex.module_pixelpaint.framework.imageloader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.luck.picture.lib.e.b;
import com.luck.picture.lib.h.e;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements b {

    /**
     * volatile lets a thread that gets a non-null value from the unlocked first check also see a
     * fully built object.
     */
    private static volatile GlideEngine instance;

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        ImageLoader.get().url(url).show(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, ImageView imageView, SubsamplingScaleImageView longImageView, @Nullable e override) {
        ImageLoader.get().url(url).show(imageView);
    }

    public void loadImage(@NonNull Context context, @NonNull String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        ImageLoader.get().url(url).show(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Passing a Uri skips the url-to-Uri conversion that ImageLoader otherwise does on its
        // own.
        ImageLoader.get().uri(Uri.parse(SourceWrapper.file(url))).show(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        ImageLoader.get().url(url).show(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        ImageLoader.get().url(url).show(imageView);
    }

    private GlideEngine() {

    }

    /**
     * Double-checked locking. The outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
