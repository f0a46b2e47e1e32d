/*
 * The wheel is an inner PanView whose drawing is turned by setRotation, with the GO image centred
 * above it and a fixed pointer triangle drawn on top in dispatchDraw. Both drawing and spinning
 * read the shared Builder held in mConfig and the segment count derived from it. mAngle carries
 * the wheel's rotation between spins. A spin runs one ValueAnimator that updates mAngle on each
 * frame, then on end reduces it below 360 and reports the landed segment.
 */
package com.daltedex.smartdialer.widget.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.smartdialer.widget.wheelsruflibrary.listener.RotateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of fortune: segments drawn clockwise from the top (segment 0 under the pointer), each
 * with its colour, text and icon, and a GO image in the middle. start() asks the listener's
 * rotateBefore for the target; startRotate(pos) turns the wheel clockwise (pos - 1) segments past
 * some full turns, so pos 1 (or typeNum + 1) lands on segment 0 and pos p on segment
 * typeNum - p + 1; rotateEnd reports the landed segment and its text.
 */
public class WheelSurfView extends FrameLayout {
    /**
     * Whole turns added to every target: 5 × 360 = 1800°, so a spin to pos 1 from rest at 0°
     * travels exactly 1800°.
     */
    private static final int MIN_TURNS = 5;
    /**
     * Spin length in milliseconds; the DecelerateInterpolator slows the wheel down over this time.
     */
    private static final long DURATION = 3000;

    /**
     * Only this child is rotated; the GO image and the pointer stay still.
     */
    private final PanView mPan;
    private final ImageView mGo;
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A default Builder keeps drawing and spinning working before setConfig; with no typeNum or
     * colours its count is 0, so nothing is drawn or spun.
     */
    private Builder mConfig = new Builder();
    private RotateListener mRotateListener;
    private ValueAnimator mAnimator;
    /**
     * Current rotation of the pan in degrees, clockwise. onAnimationEnd brings it back into the
     * range 0 up to 360 after each spin.
     */
    private float mAngle;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPan = new PanView(context);
        addView(mPan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGo = new ImageView(context);
        GradientDrawable go = new GradientDrawable();
        go.setShape(GradientDrawable.OVAL);
        go.setColor(0xFFE8402C);
        go.setStroke(6, Color.WHITE);
        mGo.setImageDrawable(go);
        addView(mGo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPointerPaint.setColor(0xFFE8402C);
        // Clears FrameLayout's default willNotDraw flag so this view's own draw pass is not
        // skipped.
        setWillNotDraw(false);
    }

    /**
     * Turns each icon by the angle of its segment, so it faces outwards when drawn there.
     */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> source) {
        // The angles follow the list size, so the list should hold one icon per segment for the
        // turns to match the positions onDraw uses.
        List<Bitmap> result = new ArrayList<>();
        int size = source.size();
        for (int i = 0; i < size; i++) {
            Bitmap b = source.get(i);
            Matrix matrix = new Matrix();
            // Icon i is turned by i segments; with 8 icons, icon 3 turns 135°. createBitmap with
            // filtering returns a new bitmap sized to the rotated bounds.
            matrix.postRotate(360f / size * i);
            result.add(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true));
        }
        return result;
    }

    public void setConfig(Builder builder) {
        mConfig = builder;
        LayoutParams lp = (LayoutParams) mGo.getLayoutParams();
        // An explicit GO size is applied only when auto-fit is off and both sides are positive;
        // otherwise the current layout params, at first WRAP_CONTENT, are left as they are.
        if (!builder.autoFitGo && builder.goWidth > 0 && builder.goHeight > 0) {
            lp.width = builder.goWidth;
            lp.height = builder.goHeight;
        }
        mGo.setLayoutParams(lp);
        // mConfig now refers to the caller's Builder itself, so later setter calls on it also
        // change what the next draw and spin use.
        mPan.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        mRotateListener = listener;
    }

    /**
     * Begins a spin: the listener chooses the target in rotateBefore.
     */
    public void start() {
        if (mRotateListener != null) {
            mRotateListener.rotateBefore(mGo);
        }
    }

    public void startRotate(int pos) {
        int count = segmentCount();
        // A call with no segments, or during a running spin, is ignored, so repeated taps cannot
        // restart the wheel.
        if (count <= 0 || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        final float segment = 360f / count;
        // base is mAngle minus its remainder, a whole number of turns, so the landing spot depends
        // only on pos and not on where the last spin stopped. For example, mAngle 90 gives base 0.
        float base = mAngle - mAngle % 360;
        // With 8 segments (45°) and pos 3 from base 0: target = 0 + 1800 + 2 × 45 = 1890°, which
        // is 90° past a whole turn.
        float target = base + 360 * MIN_TURNS + (pos - 1) * segment;
        // Continuing that example: (8 − 2) % 8 = 6, and segment 6, centred 270° clockwise from the
        // top, turned 90° lands under the pointer. The double modulo keeps the index in 0..count−1
        // for any pos; pos 0 gives 1.
        final int landed = (((count - (pos - 1)) % count) + count) % count;
        mAnimator = ValueAnimator.ofFloat(mAngle, target);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mAngle follows every frame, so a spin that stops early leaves it at the angle
                // actually shown.
                mAngle = (float) animation.getAnimatedValue();
                mPan.setRotation(mAngle);
                if (mRotateListener != null) {
                    mRotateListener.rotating(animation);
                }
            }
        });
        // The landed index was fixed before the spin started; this listener only reports it.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reducing the angle below 360 keeps the next spin's base at 0 and the float
                // values small; the visible position does not change.
                mAngle = mAngle % 360;
                mPan.setRotation(mAngle);
                if (mRotateListener != null) {
                    String[] deses = mConfig.deses;
                    // If the descriptions are missing or shorter than the segment count, the text
                    // passed is null.
                    mRotateListener.rotateEnd(landed, deses != null && landed < deses.length ? deses[landed] : null);
                }
            }
        });
        mAnimator.start();
    }

    private int segmentCount() {
        if (mConfig.typeNum > 0) {
            return mConfig.typeNum;
        }
        return mConfig.colors == null ? 0 : mConfig.colors.length;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pointer is drawn after the children, so it lies over both the pan and the GO image.
        super.dispatchDraw(canvas);
        // the fixed pointer at the top
        float cx = getWidth() / 2f;
        // The triangle is sized and placed from the shorter side, like PanView's radius, so its
        // top edge sits at the top of the wheel circle. For 600×800 the shorter side is 600,
        // giving h = 50 and top = 100; the tip points down to (300, 150).
        float h = Math.min(getWidth(), getHeight()) / 12f;
        float top = (getHeight() - Math.min(getWidth(), getHeight())) / 2f;
        Path p = new Path();
        p.moveTo(cx - h / 2, top);
        p.lineTo(cx + h / 2, top);
        p.lineTo(cx, top + h);
        p.close();
        canvas.drawPath(p, mPointerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // ValueAnimator.cancel also runs the end listener, so mAngle is reduced and rotateEnd
            // is still called.
            mAnimator.cancel();
        }
    }

    private class PanView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        PanView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = segmentCount();
            if (count <= 0) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius is half the shorter side so the circle fits the view, centred both ways.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            mRect.set(cx - r, cy - r, cx + r, cy + r);
            float segment = 360f / count;
            for (int i = 0; i < count; i++) {
                mPaint.setStyle(Paint.Style.FILL);
                // Where there is no colour for index i, segments alternate between two fallback
                // colours by even and odd index.
                mPaint.setColor(mConfig.colors != null && i < mConfig.colors.length && mConfig.colors[i] != null
                        ? mConfig.colors[i] : (i % 2 == 0 ? 0xFFFFE6A7 : 0xFFFFFDFB));
                // drawArc measures angles clockwise from 3 o'clock, so −90 is 12 o'clock.
                // Subtracting half a segment centres segment i at i × segment clockwise from the
                // top; with 8 segments, segment 0 spans −112.5° to −67.5°.
                canvas.drawArc(mRect, -90 - segment / 2 + i * segment, segment, true, mPaint);

                canvas.save();
                // Rotating the canvas about the centre places the text at 0.72 r near the rim of
                // segment i, turned along it; restore undoes the turn before the next segment.
                canvas.rotate(i * segment, cx, cy);
                if (mConfig.deses != null && i < mConfig.deses.length && mConfig.deses[i] != null) {
                    mPaint.setColor(mConfig.textColor);
                    mPaint.setTextSize(mConfig.textSize);
                    mPaint.setTypeface(mConfig.typeface);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mConfig.deses[i], cx, cy - r * 0.72f, mPaint);
                }
                canvas.restore();

                // Icons are drawn only for type 1. The canvas is not rotated here: the position
                // comes from the sine and cosine of the segment angle, measured clockwise from the
                // top, and the icon keeps its own orientation. With 4 segments, i = 1 gives 90°,
                // so ix = cx + 0.45 r and iy = cy.
                if (mConfig.type == 1 && mConfig.icons != null && i < mConfig.icons.size()) {
                    Bitmap icon = mConfig.icons.get(i);
                    double rad = Math.toRadians(i * segment);
                    float ix = cx + (float) (r * 0.45 * Math.sin(rad));
                    float iy = cy - (float) (r * 0.45 * Math.cos(rad));
                    // Each icon is scaled into a square whose side is 0.32 of the radius, whatever
                    // its own size.
                    float side = r * 0.32f;
                    RectF dst = new RectF(ix - side / 2, iy - side / 2, ix + side / 2, iy + side / 2);
                    canvas.drawBitmap(icon, null, dst, null);
                }
            }
        }
    }

    /**
     * Drawing settings of the wheel.
     */
    public static class Builder {
        /**
         * These fields are read directly by WheelSurfView, and the view keeps the same object it
         * is given rather than a copy.
         */
        Integer[] colors;
        String[] deses;
        List<Bitmap> icons;
        int type;
        /**
         * When positive, typeNum sets the segment count; at 0 the count falls back to the number
         * of colours.
         */
        int typeNum;
        Typeface typeface;
        /**
         * Text size in pixels, as Paint.setTextSize takes it.
         */
        float textSize = 32;
        /**
         * While true, setConfig leaves the GO image's size as it is.
         */
        boolean autoFitGo = true;
        int goWidth;
        int goHeight;
        int textColor = Color.BLACK;

        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setDeses(String[] deses) {
            this.deses = deses;
            return this;
        }

        public Builder setIcons(List<Bitmap> icons) {
            this.icons = icons;
            return this;
        }

        /** 0: text only, 1: icons too. */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTypeNum(int typeNum) {
            this.typeNum = typeNum;
            return this;
        }

        public Builder setTextTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setAutoFitGo(boolean autoFitGo) {
            this.autoFitGo = autoFitGo;
            return this;
        }

        public Builder setImageGoSize(int width, int height) {
            this.goWidth = width;
            this.goHeight = height;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Returns the same object, so build() is optional.
         */
        public Builder build() {
            return this;
        }
    }
}
