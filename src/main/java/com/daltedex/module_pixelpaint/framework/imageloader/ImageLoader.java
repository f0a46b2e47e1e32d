/*
 * Builds a single Glide request through a fluent chain. get() returns a new instance, and the
 * setters store source, size, scale, priority, caching and signature choices in fields. show or
 * preload then turns those fields into a RequestBuilder that either loads into an ImageView or
 * only warms Glide's cache. Both terminal methods choose the source in the same order (Drawable,
 * then resource id, then Uri, then url). Both attach a cache signature based on
 * ResManager.RES_VERSION unless signature() supplied one.
 */
package com.daltedex.module_pixelpaint.framework.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daltedex.module_pixelpaint.BuildConfig;
import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.util.StringUtils;
import com.daltedex.module_pixelpaint.util.ValueOf;

import java.io.File;

public class ImageLoader {
    private String url;
    private Uri wrapperUri;
    private int drawableResId;
    private Drawable drawable;
    private Priority priority;
    private boolean noCache;
    private com.bumptech.glide.load.Key signature;
    private int overrideWidth;
    private int overrideHeight;
    private BitmapTransformation transform;
    private ImageView.ScaleType scaleType;
    private boolean preload;

    /**
     * Created once per process from the start time. In debug builds every load in one run shares
     * this key, but a new run gets a new key, so cached results from earlier runs no longer match.
     */
    private static ObjectKey signatureDebug = new ObjectKey(ValueOf.toString(System.currentTimeMillis()));

    private ImageLoader() {
    }

    /**
     * Each call returns a new object, so settings from one request never carry into another.
     */
    public static ImageLoader get() {
        return new ImageLoader();
    }

    /**
     * Warms the cache without a target view. noCache is never read here, and the Context alone
     * decides whether the load is skipped.
     */
    public void preload(Context context) {
        ObjectKey signature = new ObjectKey(ResManager.RES_VERSION);
        if (BuildConfig.IS_DEBUG) {
            signature = signatureDebug;
        }
        // Glide refuses to start a load for a destroyed Activity, so a finishing or destroyed
        // Activity makes this return early. Non-Activity contexts always proceed.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        RequestBuilder builder;
        // Source precedence: a Drawable wins over a resource id, which wins over a Uri or url.
        // Setting several sources keeps only the first one in this order.
        if (drawable != null) {
            builder = Glide.with(context).load(drawable).signature(signature).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (drawableResId != 0) {
            builder = Glide.with(context).load(drawableResId).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            if (wrapperUri == null) {
                if (StringUtils.isEmptyOrNullStr(url))
                    wrapperUri = Uri.EMPTY;
                else if (url.startsWith(File.separator))
                    wrapperUri = Uri.parse(SourceWrapper.file(url));
                else
                    wrapperUri = Uri.parse(url);
                if (wrapperUri == null) {
                    wrapperUri = Uri.EMPTY;
                }
            }
            builder = Glide.with(context).load(wrapperUri);
        }

        // Only CENTER_CROP changes the request; every other ScaleType is left to Glide's defaults.
        if (scaleType != null) {
            switch (scaleType) {
                case CENTER_CROP:
                    builder = (RequestBuilder) builder.transform(new CenterCrop());
                    break;
                default:
                    break;
            }
        }

        // Every preload requests full disk caching whatever the source.
        builder = (RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.ALL);

        if (priority != null) {
            switch (priority) {
                // LOW maps to Glide's LOW priority; any other unlisted value falls to NORMAL.
                case LOW:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.LOW);
                    break;
                case HIGH:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.HIGH);
                    break;
                case IMMEDIATE:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.IMMEDIATE);
                    break;
                default:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.NORMAL);
                    break;
            }
        }

        // A signature passed to signature() takes priority over the version or debug key built at
        // the top.
        if (this.signature != null) {
            builder = (RequestBuilder) builder.signature(this.signature);
        } else {
            builder = (RequestBuilder) builder.signature(signature);
        }
        if (transform != null) {
            builder = (RequestBuilder) builder.transform(transform);
        }
        // Both sizes must be positive to be used. With override(200, 0) the preload falls back to
        // the no-argument call and Glide's default size.
        if (overrideWidth > 0 && overrideHeight > 0) {
            ((RequestBuilder) builder.override(overrideWidth, overrideHeight)).preload(overrideWidth, overrideHeight);
        } else {
            builder.preload();
        }
    }

    /**
     * Same pipeline as preload but ends in into(imageView). It also reads noCache and always sets
     * a disk strategy.
     */
    public void show(ImageView imageView) {
        // A null view makes the call do nothing, with no error.
        if (imageView == null) return;
        ObjectKey signature = new ObjectKey(ResManager.RES_VERSION);
        if (BuildConfig.IS_DEBUG) {
            signature = signatureDebug;
        }
        // The view's own Context is used, so the Activity check follows whichever screen owns the
        // view.
        Context context = imageView.getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        RequestBuilder builder;
        if (drawable != null) {
            builder = Glide.with(context).load(drawable).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (drawableResId != 0) {
            builder = Glide.with(context).load(drawableResId).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            if (wrapperUri == null) {
                if (StringUtils.isEmptyOrNullStr(url))
                    wrapperUri = Uri.EMPTY;
                else if (url.startsWith(File.separator))
                    wrapperUri = Uri.parse(SourceWrapper.file(url));
                else
                    wrapperUri = Uri.parse(url);
                if (wrapperUri == null) {
                    wrapperUri = Uri.EMPTY;
                }
            }
            builder = Glide.with(context).load(wrapperUri);
        }

        if (scaleType != null) {
            switch (scaleType) {
                case CENTER_CROP:
                    builder = (RequestBuilder) builder.transform(new CenterCrop());
                    break;
                default:
                    break;
            }
        }

        // noCache() turns off disk caching for this request only; otherwise both source and
        // transformed results are cached.
        if (noCache) {
            builder = (RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            builder = (RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        // The override is applied only when both sizes are positive. For example, override(300, 0)
        // leaves sizing to the ImageView.
        if (overrideWidth > 0 && overrideHeight > 0) {
            builder = (RequestBuilder) builder.override(overrideWidth, overrideHeight);
        }
        if (priority != null) {
            switch (priority) {
                case LOW:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.LOW);
                    break;
                case HIGH:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.HIGH);
                    break;
                case IMMEDIATE:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.IMMEDIATE);
                    break;
                default:
                    builder = (RequestBuilder) builder.priority(com.bumptech.glide.Priority.NORMAL);
                    break;
            }
        }

        if (this.signature != null) {
            builder = (RequestBuilder) builder.signature(this.signature);
        } else {
            builder = (RequestBuilder) builder.signature(signature);
        }
        if (transform != null) {
            builder = (RequestBuilder) builder.transform(transform);
        }

        // into starts the load. Glide ties it to the view, so a later request on the same view
        // replaces this one.
        builder.into(imageView);
    }

    public ImageLoader signature(com.bumptech.glide.load.Key signature) {
        this.signature = signature;
        return this;
    }

    public ImageLoader priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ImageLoader override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public ImageLoader noCache() {
        this.noCache = true;
        return this;
    }

    public ImageLoader transform(BitmapTransformation transform) {
        this.transform = transform;
        return this;
    }

    public ImageLoader scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A Uri set here is used as is, and url() is then ignored because the url is only read while
     * the Uri is still null.
     */
    public ImageLoader uri(Uri wrapperUri) {
        this.wrapperUri = wrapperUri;
        return this;
    }

    public ImageLoader drawable(@DrawableRes int drawableResId) {
        this.drawableResId = drawableResId;
        return this;
    }

    /**
     * Per the precedence in show/preload, this beats any resource id, Uri or url also set.
     */
    public ImageLoader drawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

}
