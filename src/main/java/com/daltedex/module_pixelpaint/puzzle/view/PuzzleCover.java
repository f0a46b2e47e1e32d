/*
 * A FrameLayout overlay that plays feedback effects at a PuzzleView's position. One effect is a
 * Lottie "tips_ok" animation sized to the puzzle view. The other is a white silhouette of the
 * piece that fades out twice. The Lottie view and the shine item view, found by R.id.puzzle_shine,
 * are each created once and then repositioned on later calls. The silhouette bitmap is also
 * reused. The shine animator comes from ObjectAnimatorCache and goes back to it when it ends and
 * when this view detaches.
 */
package com.daltedex.module_pixelpaint.puzzle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ObjectAnimatorCache;
import com.daltedex.module_pixelpaint.framework.anim.propertyanim.ObjectAnimatorTarget;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.LottieAnimUtils;

public class PuzzleCover extends FrameLayout {

    /**
     * Created on the first attachTipAnim call and reused afterwards.
     */
    private LottieAnimationView lottieTipsAnimView;


    public void attachTipAnim(PuzzleView puzzleView) {
        if (puzzleView == null) {
            return;
        }
        final int width = puzzleView.getWidth();
        final int height = puzzleView.getHeight();
        LayoutParams layoutParams = new LayoutParams(width, height);
        // A reused view only gets its size and position updated and is replayed. A new view is
        // added and started through LottieAnimUtils instead.
        if (lottieTipsAnimView != null) {
            lottieTipsAnimView.setLayoutParams(layoutParams);
            lottieTipsAnimView.setX(puzzleView.getX());
            lottieTipsAnimView.setY(puzzleView.getY());
            lottieTipsAnimView.bringToFront();
            lottieTipsAnimView.playAnimation();
        } else {
            lottieTipsAnimView = new LottieAnimationView(getContext());
            lottieTipsAnimView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lottieTipsAnimView.setX(puzzleView.getX());
            lottieTipsAnimView.setY(puzzleView.getY());
            addView(lottieTipsAnimView, layoutParams);


            LottieAnimUtils.startLottieAnim(lottieTipsAnimView, "tips_ok", false, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The view is brought to the top and shown only when the animation actually
                    // starts.
                    lottieTipsAnimView.bringToFront();
                    lottieTipsAnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

    }

    public void startOkAnim(PuzzleView puzzleView) {
        Drawable drawable = puzzleView.getDrawable();
        Bitmap bitmap = null;
        // For a TransitionDrawable, the bitmap of layer 0 is used.
        if (drawable instanceof TransitionDrawable) {
            Drawable realDrawable = ((TransitionDrawable) drawable).getDrawable(0);
            if (realDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) realDrawable).getBitmap();
            }
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            Log.e(TAG, "startOkAnim unknown drawable");
        }
        // A missing or recycled source gives null, which is logged. The item is still shown with a
        // null image and still animated.
        bitmap = drawShapeBitmap(bitmap);
        if (bitmap == null) {
            Log.e(TAG, "startOkAnim drawBitmap is null");
        }
        // The first call creates the item and gives it the shine id inside addItem. Later calls
        // find it by that id and only reset it.
        PuzzleCoverItemView itemView = findViewById(R.id.puzzle_shine);
        if (itemView == null) {
            itemView = new PuzzleCoverItemView(getContext());
            // The slice must be set before addItem, which reads its width, height and scale.
            // setPuzzleSlice throws if the width or height is not positive.
            itemView.setPuzzleSlice(puzzleView.getPuzzleSlice());
            itemView.setImageBitmap(bitmap);
            addItem(itemView, puzzleView.getX(), puzzleView.getY());
        } else {
            itemView.setPuzzleSlice(puzzleView.getPuzzleSlice());
            itemView.setImageBitmap(bitmap);
            setItem(itemView, puzzleView.getX(), puzzleView.getY());
        }
        shine(itemView);
    }

    private static final String TAG = "PuzzleCover";


    /**
     * A single bitmap reused on every call. The item view's image is this same object, so each
     * call redraws it in place.
     */
    private Bitmap shapeBitmap = null;

    @Nullable
    private Bitmap drawShapeBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        //render the slice bitmap as a white shape bitmap
        int bitmapWidth = DensityUtil.dp2px(60f);

        if (shapeBitmap == null || shapeBitmap.isRecycled()) {
            shapeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
        } else {
            if (shapeBitmap.getWidth() != bitmapWidth || shapeBitmap.getHeight() != bitmapWidth) {
                try {
                    // If reconfigure fails, the exception is printed and drawing continues on the
                    // bitmap at its current size.
                    shapeBitmap.reconfigure(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        shapeBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(shapeBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The canvas starts fully opaque white. With SRC_IN, each pixel keeps the source alpha
        // times the destination alpha. The white colour filter whitens every source pixel, so the
        // result is white carrying the slice's own alpha, and the slice's transparent areas become
        // transparent.
        shapeBitmap.eraseColor(0xffffffff);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN));
        Matrix matrix = new Matrix();
        // Stretches the source to fill the square. For example, if 60dp is 180px, a 120×90 source
        // is scaled by 1.5 horizontally and 2.0 vertically.
        matrix.setScale(((float) bitmapWidth) / bitmap.getWidth(), ((float) bitmapWidth) / bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, paint);
        return shapeBitmap;
    }

    /**
     * Resets the scale, position and image alpha of a reused item. 128 is about half of the 255
     * maximum and is separate from the view alpha that shine animates.
     */
    public void setItem(PuzzleCoverItemView itemView, float x, float y) {
        itemView.setScaleX(1);
        itemView.setScaleY(1);
        itemView.setX(x);
        itemView.setY(y);
        itemView.setImageAlpha(128);
    }

    /**
     * The layout size is the slice size times the slice scale. For example, a scale of 1.5 with a
     * 40×60 slice gives 60×90 px.
     */
    public void addItem(PuzzleCoverItemView itemView, float x, float y) {
        final float scale = itemView.puzzleSlice.scale;
        LayoutParams params = new LayoutParams(
                (int) (scale * itemView.puzzleSlice.width),
                (int) (scale * itemView.puzzleSlice.height)
        );
        // This id is what lets findViewById locate the item on later startOkAnim calls.
        itemView.setId(R.id.puzzle_shine);
        addView(itemView, params);
        itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemView.setScaleX(1);
        itemView.setScaleY(1);
        itemView.setX(x);
        itemView.setY(y);
        itemView.setImageAlpha(128);
    }

    private void shine(View view) {
        // The view alpha goes from 0.5 to 0 over 500ms. With a repeat count of 1 it plays twice,
        // about 1000ms in total, speeding up each time.
        ObjectAnimatorTarget objectAnimatorTarget = ObjectAnimatorCache.ofFloat(view, "alpha", 0.5f, 0f);
        final ObjectAnimator objectAnimator = objectAnimatorTarget.getObjectAnimator();
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(1);
        objectAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns the animator target to the cache once both runs are done.
                ObjectAnimatorCache.getInstance().reset(objectAnimatorTarget);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
        // Only the most recent target is kept, for the reset in onDetachedFromWindow.
        mObjectAnimatorTarget = objectAnimatorTarget;
    }

    public PuzzleCover(@NonNull Context context) {
        super(context);
    }

    public PuzzleCover(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleCover(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ObjectAnimatorTarget mObjectAnimatorTarget;

    @Override
    protected void onDetachedFromWindow() {
        ObjectAnimatorCache.getInstance().reset(mObjectAnimatorTarget);
        super.onDetachedFromWindow();
    }
}
