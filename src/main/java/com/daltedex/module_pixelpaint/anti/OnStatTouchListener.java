package com.daltedex.module_pixelpaint.anti;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import rx.subscriptions.CompositeSubscription;

/**
 * A touch listener that acts as a click for the reward buttons: a press released inside the view
 * is a click and reaches the callback with the listener's tag; a press dragged out of the view,
 * or cancelled, is not.
 */
public class OnStatTouchListener implements View.OnTouchListener {
    private final int mTag;
    private final CouponStatCallback mCallback;

    private OnStatTouchListener(int tag, CouponStatCallback callback) {
        mTag = tag;
        mCallback = callback;
    }

    public static OnStatTouchListener newInstance(int tag, Context context, CouponStatCallback callback,
                                                   CompositeSubscription subscription) {
        return new OnStatTouchListener(tag, callback);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so secondary-pointer actions fall through to
        // default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // Taking the down event is what makes the matching up and cancel arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The coordinates are relative to the view. A press released past any edge, for
                // example at x = -1 or x = width + 1, is not a click.
                boolean inside = event.getX() >= 0 && event.getY() >= 0
                        && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                // A view that was disabled during the press gives no click.
                if (inside && v.isEnabled() && mCallback != null) {
                    mCallback.onSuc(v, mTag);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                return true;
            default:
                // Every event is consumed, so the view's own click listener never fires, and this
                // listener alone decides what counts as a click.
                return true;
        }
    }
}
