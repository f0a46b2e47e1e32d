/*
 * Shows a fixed layout with two buttons; each closes the dialog first and then, if a listener is
 * set, calls onBack, or onNext with null since there is no result to pass.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.module_pixelpaint.R;

/**
 * Tells that today's withdraw coupons are used up: back stays, next goes to the coupon center.
 */
public class GamePassCouponLimitDialog extends BaseDialog {

    public GamePassCouponLimitDialog(@NonNull Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_game_pass_coupon_limit);
        // Back key and outside taps can't close it, so a button is the only way out.
        setCancelable(false);
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onBack();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onNext(null);
            }
        });
    }
}
