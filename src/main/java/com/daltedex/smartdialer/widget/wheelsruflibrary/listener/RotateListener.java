package com.daltedex.smartdialer.widget.wheelsruflibrary.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Callbacks of a wheel spin: before it starts (the caller then picks the target with
 * startRotate), each frame, and where it stopped.
 */
public interface RotateListener {
    void rotateBefore(ImageView go);

    void rotating(ValueAnimator valueAnimator);

    /**
     * position is the landed segment index, counted from 0; des is null when no text exists for
     * it.
     */
    void rotateEnd(int position, String des);
}
