package com.daltedex.module_pixelpaint.anti;

import android.view.View;

/**
 * Told when a tap that OnStatTouchListener checked counts as a real click; the tag goes with the
 * reward request that follows.
 */
public abstract class CouponStatCallback {
    public abstract void onSuc(View view, int tag);

    /** Told when the tap could not be checked; true when the callee handled it. */
    public boolean onFailed() {
        // By default the failure is reported as not handled.
        return false;
    }
}
