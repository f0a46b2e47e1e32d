package com.daltedex.module_pixelpaint.dialog;

/**
 * The two ways out of a game dialog: back (leave) or next (go on, with the dialog's result).
 */
public interface DialogOnClickListener {
    void onBack();

    /**
     * data may be null; GamePassCouponLimitDialog passes none.
     */
    void onNext(Object data);
}
